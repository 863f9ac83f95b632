/*
 * Animates a TextView on the main thread by reposting one Runnable every 400 ms, cycling zero to
 * three dots after the status.
 */
package com.jaltanex.ankitadave.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Shows a status with moving dots ("Sending", "Sending.", "Sending.."...) until stopped.
 */
public class StatusUpdater {
    private final String status;
    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int dots;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            StringBuilder text = new StringBuilder(status);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            view.setText(text);
            // Dots wrap after three; stop doesn't reset the count, so a restart resumes mid-cycle.
            dots = (dots + 1) % 4;
            handler.postDelayed(this, 400);
        }
    };

    public StatusUpdater(String status, TextView view) {
        this.status = status;
        this.view = view;
    }

    public void start() {
        handler.post(tick);
    }

    public void stop() {
        // removeCallbacks drops every pending post of tick, so even a double start ends here.
        handler.removeCallbacks(tick);
        view.setText("");
    }
}
