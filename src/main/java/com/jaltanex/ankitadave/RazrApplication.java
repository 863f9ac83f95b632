/*
 * Sets up process-wide state once, when the app starts. The application context is kept in a
 * static field and handed to Utils, the shared preferences and the SQLite handler. After that, the
 * Facebook, Firebase and MoEngage SDKs are started. Code that reads getAppContext or these static
 * fields before onCreate runs sees null.
 */
package com.jaltanex.ankitadave;

import android.app.Application;
import android.content.Context;

import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
import com.jaltanex.ankitadave.utils.Utils;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class RazrApplication extends Application {

    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so that code without a Context of its own can reach it through
        // getAppContext.
        appContext = getApplicationContext();
        Utils.mContext = appContext;
        PPSharedPreference.initialize(appContext);
        SqliteDBHandler.initialize(appContext);

        // The app id is set first because sdkInitialize on the next line reads it.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(appContext);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        // Until Remote Config supplies a value, the maintenance flag reads false.
        defaults.put("isServerUnderMaintenance", false);
        mFirebaseRemoteConfig.setDefaults(defaults);

        MoEngageUtil.init(this);
    }
}
