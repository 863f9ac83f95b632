package com.jaltanex.ankitadave.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file.
 */
public class PPSharedPreference {
    private static PPSharedPreference instance;
    private final SharedPreferences sharedPreferences;

    private PPSharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("razr_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Called by the application when it starts.
     */
    public static void initialize(Context context) {
        instance = new PPSharedPreference(context);
    }

    public static PPSharedPreference getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public int getSegmentId() {
        return sharedPreferences.getInt("segment_id", -1);
    }

    public void setSegmentId(int segmentId) {
        sharedPreferences.edit().putInt("segment_id", segmentId).apply();
    }
}
