/*
 * Wraps one private preferences file behind a single instance. initialize must create that
 * instance before any call to getInstance, which returns null until then. It stores the segment
 * id, the shout terms flag and a set of recently bought content ids. Each setter writes with
 * apply, so the change shows in memory at once and reaches disk later.
 */
package com.jaltanex.ankitadave.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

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
        // -1 means no segment has been stored yet.
        return sharedPreferences.getInt("segment_id", -1);
    }

    public void setSegmentId(int segmentId) {
        sharedPreferences.edit().putInt("segment_id", segmentId).apply();
    }

    public boolean shoutTermsAccepted() {
        return sharedPreferences.getBoolean("shout_terms_accepted", false);
    }

    public void setShoutTermsAccepted() {
        sharedPreferences.edit().putBoolean("shout_terms_accepted", true).apply();
    }

    /**
     * Contents bought since the lists were last refreshed, so they show unlocked meanwhile.
     */
    public Set<String> getRecentPurchases() {
        // Copies the stored set, because Android's returned set must not be modified; callers get
        // a set they are free to change.
        return new HashSet<>(sharedPreferences.getStringSet("recent_purchases", new HashSet<>()));
    }

    public void addToRecentPurchases(String contentId) {
        // Reads a fresh copy, adds the id and writes the whole set back; adding an id that is
        // already present leaves the set unchanged.
        Set<String> ids = getRecentPurchases();
        ids.add(contentId);
        sharedPreferences.edit().putStringSet("recent_purchases", ids).apply();
    }

    public void clearRecentPurchases() {
        sharedPreferences.edit().remove("recent_purchases").apply();
    }
}
