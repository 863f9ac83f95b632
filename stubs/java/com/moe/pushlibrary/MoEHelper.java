// Stand-in for the MoEngage SDK (not served): keeps the user attributes and events it is given, in memory,
// unless data tracking is opted out. Nothing is sent anywhere.
package com.moe.pushlibrary;

import android.app.Application;
import android.content.Context;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Properties;
import com.moengage.core.model.AppStatus;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoEHelper {
    private static MoEHelper instance;
    private final Context context;
    /**
     * Public here so the recorded attributes can be read, a field MoEngage does not expose.
     */
    public final Map<String, Object> userAttributes = new LinkedHashMap<>();
    public final List<Map.Entry<String, JSONObject>> events = new ArrayList<>();
    public Application application;

    private MoEHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) instance = new MoEHelper(context);
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Only stores the application, whereas MoEngage registers activity lifecycle callbacks on it.
     */
    public void registerActivityLifecycle(Application application) {
        this.application = application;
    }

    private boolean tracking() {
        return !ConfigurationProvider.getInstance(context).isDataTrackingOptedOut();
    }

    public synchronized void setUserAttribute(String name, Object value) {
        if (tracking()) userAttributes.put(name, value);
    }

    public void setUserAttribute(Map<String, ?> attributes) {
        for (Map.Entry<String, ?> e : attributes.entrySet()) setUserAttribute(e.getKey(), e.getValue());
    }

    public void setUniqueId(String id) {
        setUserAttribute("USER_ATTRIBUTE_UNIQUE_ID", id);
    }

    public void setFirstName(String value) {
        setUserAttribute("USER_ATTRIBUTE_USER_FIRST_NAME", value);
    }

    public void setLastName(String value) {
        setUserAttribute("USER_ATTRIBUTE_USER_LAST_NAME", value);
    }

    public void setFullName(String value) {
        setUserAttribute("USER_ATTRIBUTE_USER_NAME", value);
    }

    public void setEmail(String value) {
        setUserAttribute("USER_ATTRIBUTE_USER_EMAIL", value);
    }

    public void setGender(String value) {
        setUserAttribute("USER_ATTRIBUTE_USER_GENDER", value);
    }

    public void setNumber(String value) {
        setUserAttribute("USER_ATTRIBUTE_USER_MOBILE", value);
    }

    public void setUserLocation(double lat, double lng) {
        setUserAttribute("last_known_location", lat + "," + lng);
    }

    public void setAppStatus(AppStatus status) {
        setUserAttribute("MOE_APP_STATUS", status.name());
    }

    public synchronized void trackEvent(String name, JSONObject attributes) {
        if (tracking()) events.add(new AbstractMap.SimpleEntry<>(name, attributes));
    }

    public void trackEvent(String name, Properties properties) {
        trackEvent(name, properties.getPayload().build());
    }

    public synchronized void logoutUser() {
        userAttributes.clear();
    }

    public synchronized void clearTrackedData() {
        userAttributes.clear();
        events.clear();
    }
}
