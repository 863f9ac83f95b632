/*
 * Logs Firebase's standard login and sign-up events through the application's shared analytics
 * instance, each with the given source as the method parameter; that instance must be set before
 * either method runs.
 */
package com.jaltanex.ankitadave.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltanex.ankitadave.RazrApplication;

public class FirebaseAnalyticsUtil {

    public static void actionLogin(String source) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, source);
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public static void actionSignUp(String source) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, source);
        RazrApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }
}
