// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // Leaves out the app's version name, which ExoPlayer adds after a slash.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.8";
    }
}
