// Stand-in for Firebase Remote Config (not served in a version with these calls): values published on the
// stand-in console are fetched, then activated; reads fall back to the defaults. No network.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** The stand-in's console: what the Firebase project has published. */
    public static final Map<String, String> CONSOLE = new HashMap<>();
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /**
     * The cache expiration is ignored, whereas Firebase throttles fetches.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (CONSOLE) {
            fetched.clear();
            fetched.putAll(CONSOLE);
        }
        return Tasks.forResult(null);
    }

    /**
     * Always returns true, even when nothing new was fetched, where Firebase returns false.
     */
    public boolean activateFetched() {
        active.clear();
        active.putAll(fetched);
        return true;
    }

    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * Only "true", in any letter case, counts as true, whereas Firebase also accepts 1, t, yes, y
     * and on.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public static class FirebaseRemoteConfigInfo {
        private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

        public FirebaseRemoteConfigSettings getConfigSettings() {
            return settings;
        }
    }

    public static class FirebaseRemoteConfigSettings {
        public boolean isDeveloperModeEnabled() {
            return false;
        }
    }
}
