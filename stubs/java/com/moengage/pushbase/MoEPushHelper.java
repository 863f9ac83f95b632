// Stand-in for the MoEngage push module (not served): holds the app's push message listener.
package com.moengage.pushbase;

import com.moengage.pushbase.push.PushMessageListener;

public class MoEPushHelper {
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();
    private PushMessageListener listener;

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is stored but never called, since no push is ever received here.
     */
    public void setMessageListener(PushMessageListener listener) {
        this.listener = listener;
    }
}
