// Stand-in for the MoEngage SDK (see com.moengage.core.Logger): writes to logcat.
package com.moengage.core.logger;

import android.util.Log;

public class LogcatLogAdapter implements LogAdapter {
    @Override
    public void log(int level, String message, Throwable t) {
        Log.println(level <= 1 ? Log.ERROR : level <= 4 ? Log.DEBUG : Log.VERBOSE, "MoEngage", message + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
    }
}
