package com.jaltanex.ankitadave.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives to the listener without reading the intent. The filter used
 * at registration decides which intents arrive.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Broadcast message Google Play broadcasts on in-app purchase updates.
     */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    /**
     * Listener interface, implemented by classes who want to be notified of
     * in-app billing updates.
     * <p>
     * A class can implement the {@link IabBroadcastListener#receivedBroadcast()}
     * method to receive a callback when this receiver gets a broadcast.
     */
    public interface IabBroadcastListener {
        /**
         * Called when IabBroadcastReceiver receives a broadcast.
         */
        void receivedBroadcast();
    }

    public final IabBroadcastListener mListener;

    /**
     * Constructor.
     *
     * @param listener An instance of
     *                 {@link IabBroadcastReceiver.IabBroadcastListener}
     *                 which will receive callbacks on each received broadcast.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed; broadcasts are then ignored.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
