/*
 * Handles two intent actions on the IntentService worker thread. ACTION_SYNC_MESSAGES runs
 * DTHandlerImpl's time-gated sync and then releases the wake lock of the WakefulBroadcastReceiver
 * that started this service. ACTION_SHOW_NOTIFICATION passes the campaign id, offline flag and
 * payload from the extras to DTController.showNotification.
 */
package com.moengage.addon.trigger;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.moengage.core.Logger;

/**
 * DTIntentService handles the device trigger sync and show notification actions.
 */

public class DTIntentService extends IntentService {
    public static final String TAG = "DTIntentService";

    public DTIntentService() {
        super("DTIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger.v(TAG + "onHandleIntent() : ");
        // Null intents and empty actions are ignored, and so are unknown actions, because the
        // switch has no default.
        if (intent == null) return;
        try {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            Logger.v(TAG + "onHandleIntent() : Action " + action);
            switch (action) {
                case "ACTION_SYNC_MESSAGES":
                    DTHandlerImpl.getInstance().syncTriggersIfRequired(getApplicationContext());
                    // Releases the wake lock as soon as syncTriggersIfRequired returns, while the
                    // sync task itself may still be running on the dispatcher.
                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    break;

                case "ACTION_SHOW_NOTIFICATION":

                    Bundle extras = intent.getExtras();
                    // Without extras nothing is shown.
                    if (extras != null) {
                        String campaignId = extras.getString("NOTIFICATION_EXTRA");
                        // A missing isOffline extra reads as false.
                        boolean isOffline = extras.getBoolean("isOffline");
                        String payload = extras.getString("NOTIFICATION_PAYLOAD");
                        
                        DTController
                                .getInstance(getApplicationContext())
                                .showNotification(campaignId, isOffline, payload);
                        
                    }

                    break;
            }
        } catch (Exception e) {
            Logger.f(TAG + "onHandleIntent() : ", e);
        }
    }
}
