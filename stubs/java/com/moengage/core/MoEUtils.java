// Stand-in for the MoEngage SDK's helpers (not served).
package com.moengage.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MoEUtils {
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String formatAppId(String appId) {
        return appId.trim().toUpperCase();
    }

    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }
}
