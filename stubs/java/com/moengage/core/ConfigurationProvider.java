// Stand-in for the MoEngage SDK (not served): the SDK's stored settings, in shared preferences.
package com.moengage.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationProvider {
    private static ConfigurationProvider instance;
    private final SharedPreferences prefs;

    private ConfigurationProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("moe_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigurationProvider getInstance(Context context) {
        if (instance == null) instance = new ConfigurationProvider(context);
        return instance;
    }

    public boolean isDataTrackingOptedOut() {
        return prefs.getBoolean("data_tracking_opt_out", false);
    }

    public void setDataTrackingOptedOut(boolean value) {
        prefs.edit().putBoolean("data_tracking_opt_out", value).apply();
    }

    public boolean isInAppOptedOut() {
        return prefs.getBoolean("in_app_opt_out", false);
    }

    public void setInAppOptedOut(boolean value) {
        prefs.edit().putBoolean("in_app_opt_out", value).apply();
    }

    public boolean isPushNotificationOptedOut() {
        return prefs.getBoolean("push_opt_out", false);
    }

    public void setPushNotificationOptedOut(boolean value) {
        prefs.edit().putBoolean("push_opt_out", value).apply();
    }

    public void clearPushTokens() {
        prefs.edit().remove("push_token").apply();
    }

    public String getRemoteConfig() {
        return prefs.getString("remote_config", "{}");
    }
}
