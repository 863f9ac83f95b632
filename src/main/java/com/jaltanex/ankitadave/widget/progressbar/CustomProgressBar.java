/*
 * Non-cancelable dialog that shows the custom progress layout with the given message.
 */
package com.jaltanex.ankitadave.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jaltanex.ankitadave.R;

/**
 * A spinner with a message, shown while a call is running.
 */
public class CustomProgressBar extends Dialog {

    public CustomProgressBar(Context context, String message) {
        super(context);
        // This must come before setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_bar);
        ((TextView) findViewById(R.id.tv_progress_message)).setText(message);
        // Back presses and outside taps leave the dialog showing, so callers must dismiss it
        // themselves.
        setCancelable(false);
    }
}
