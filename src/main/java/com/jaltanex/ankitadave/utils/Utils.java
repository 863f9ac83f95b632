package com.jaltanex.ankitadave.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.activity.WebLinkActivity;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.ParameterFirebase;

import java.io.File;
import java.util.Calendar;

public class Utils {

    public static Context mContext;

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void setStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * Shows a web page in the app's web screen, under the given title.
     */
    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebLinkActivity.class)
                .putExtra(WebLinkActivity.EXTRA_URL, url)
                .putExtra(WebLinkActivity.EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Values every launch starts from: the stored segment, and an unknown age until a date of
     * birth is known.
     */
    public static void setHardCodeInitializeValues(Context context) {
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(context));
        Appconstants.AGE_RATE = "0";
    }

    /**
     * The year of a date of birth written as yyyy-MM-dd.
     */
    public static int getYear(String dob) {
        return Integer.parseInt(dob.trim().substring(0, 4));
    }

    public static int ageYearDiffFromCurrent(int year) {
        return Calendar.getInstance().get(Calendar.YEAR) - year;
    }

    /**
     * Contents are rated by age: the user's age decides which the server sends.
     */
    public static void setAgeDifference(String dob) {
        Appconstants.AGE_RATE = String.valueOf(ageYearDiffFromCurrent(getYear(dob)));
    }

    public static void setFirebaseAndGA(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        RazrApplication.mFirebaseAnalytics.logEvent("screen_view", bundle);
    }

    public static void sendEventGA(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        RazrApplication.mFirebaseAnalytics.logEvent("ga_event", bundle);
    }

    public static void singleBtnMsgDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void DialogOneButton(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void SingleButtonDialogWithFinish(final Activity activity, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", (dialog, which) -> activity.finish())
                .show();
    }

    public static void showMaintenanceErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Under Maintenance")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> ((Activity) context).finish())
                .show();
    }
}
