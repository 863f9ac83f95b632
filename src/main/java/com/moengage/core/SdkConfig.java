/*
 * Holds the SDK's settings as public fields with defaults, plus one shared instance reached
 * through static methods. MoEngage.Builder fills a private instance, initialise tidies some fields
 * (formatted appId, tone without its extension, opt-out class names) and then publishes it with
 * setConfig. Later code reads it through getConfig, and optOutDataTracking flips tracking flags on
 * that shared instance in place.
 */
package com.moengage.core;

import androidx.annotation.Nullable;

import com.moengage.core.config.CardConfig;

import java.util.List;

public class SdkConfig {

    public String appId;
    /**
     * -1 means no icon was set; initialise logs an error for each icon still at -1.
     */
    public int largeIcon = -1;
    public int smallIcon = -1;
    public @Nullable
    String senderId;
    public int notificationColor = -1;
    public boolean isFcmPushRegistrationEnabled = true;
    @Nullable
    public
    String tone;
    /**
     * Stays at the default region unless redirectDataToRegion replaces it.
     */
    public MoEngage.DATA_REGION dataRegion = MoEngage.DATA_REGION.REGION_DEFAULT;
    public boolean shouldShowMultiplePushInDrawer;
    /**
     * Holds class names rather than classes; initialise builds it from the builder's Class list
     * and then adds three fixed activity names.
     */
    @Nullable
    public List<String> inAppOptOutList;
    @Nullable
    public List<String> activityTrackingOptOutList;
    public boolean isBackStackBuilderOptedOut;
    public boolean isNavBarOptedOut;
    public CardConfig cardConfig;
    public boolean isGaidTrackingOptedOut;
    public boolean isAndroidIdTrackingOptedOut;
    public boolean isLocationTrackingOptedOut;
    public boolean isGeofenceTrackingOptedOut;
    public boolean isCarrierTrackingOptedOut;
    public boolean isDeviceAttributeTrackingOptedOut;
    /**
     * Stays at -1 when setFlushInterval is never called.
     */
    public long flushInterval = -1;
    public boolean isPeriodicFlushEnabled = true;
    /**
     * Default level 2; initialise hands it to Logger.setLogLevel and prints this config only when
     * the level is at least 5 and logging is allowed for the build.
     */
    public int logLevel = 2;
    public boolean isLogEnabledForSignedBuild;
    public boolean isLocationServiceEnabled;
    public boolean isLargeIconOptedOut;
    public boolean isBackgroundSyncEnabled = true;
    public boolean isRealTimeTriggerBackgroundSyncEnabled = true;
    public boolean isBackgroundLocationFetchEnabled;
    public boolean isSegmentIntegration;
    public boolean isLifecycleInAppOptedOut;
    public boolean isGeofenceBackgroundSyncEnabled = true;
    public boolean isPushKitRegistrationEnabled;
    /**
     * Default 20 seconds or units as used by callers; setTokenRetryInterval only stores values
     * above 5, so passing 3 keeps 20 while passing 6 stores 6.
     */
    public long tokenRetryInterval = 20;


    /**
     * volatile so the unlocked null check in getConfig sees an instance fully built by another
     * thread.
     */
    public static volatile SdkConfig sdkConfig;

    /**
     * Replaces the shared instance outright, so references obtained from getConfig before this
     * call keep pointing at the older object and its values.
     */
    public static void setConfig(SdkConfig config) {
        SdkConfig.sdkConfig = config;
    }

    /**
     * Creates a default instance on first use if none was set; the second null check inside the
     * lock stops two racing threads from each creating one.
     */
    public static SdkConfig getConfig() {
        if (sdkConfig == null) {
            synchronized (SdkConfig.class) {
                if (sdkConfig == null)
                    sdkConfig = new SdkConfig();
            }
        }
        return sdkConfig;
    }

    /**
     * Delegates so cardConfig is still created, leaving appId null.
     */
    public SdkConfig() {
        this(null);
    }

    public SdkConfig(String appId) {
        this.appId = appId;
        cardConfig = new CardConfig();
    }

    @Override
    public String toString() {
        // Renders fields as JSON-like text for the debug log in initialise; text fields are
        // wrapped in quotes, so a null tone prints as quoted null, while lists and cardConfig use
        // their own toString.
        return "{" +
                "\n\"appId\": \"" + appId + "\" " +
                ",\n \"largeIcon\": " + largeIcon +
                ",\n \"smallIcon\": " + smallIcon +
                ",\n \"senderId\": \"" + senderId + "\" " +
                ",\n \"notificationColor\": " + notificationColor +
                ",\n \"tone\": \"" + tone + "\" " +
                ",\n \"shouldShowMultiplePushInDrawer\": " + shouldShowMultiplePushInDrawer +
                ",\n \"inAppOptOutList\": " + inAppOptOutList +
                ",\n \"activityTrackingOptOutList\": " + activityTrackingOptOutList +
                ",\n \"isBackStackBuilderOptedOut\": " + isBackStackBuilderOptedOut +
                ",\n \"isNavBarOptedOut\": " + isNavBarOptedOut +
                ",\n \"isGaidTrackingOptedOut\": " + isGaidTrackingOptedOut +
                ",\n \"isAndroidIdTrackingOptedOut\": " + isAndroidIdTrackingOptedOut +
                ",\n \"isLocationTrackingOptedOut\": " + isLocationTrackingOptedOut +
                ",\n \"isGeofenceTrackingOptedOut\": " + isGeofenceTrackingOptedOut +
                ",\n \"isCarrierTrackingOptedOut\": " + isCarrierTrackingOptedOut +
                ",\n \"isDeviceAttributeTrackingOptedOut\": " + isDeviceAttributeTrackingOptedOut +
                ",\n \"isFcmPushRegistrationEnabled\": " + isFcmPushRegistrationEnabled +
                ",\n \"dataRegion\": " + dataRegion +
                ",\n \"flushInterval\": " + flushInterval +
                ",\n \"isPeriodicFlushEnabled\": " + isPeriodicFlushEnabled +
                ",\n \"logLevel\": " + logLevel +
                ",\n \"isLogEnabledForSignedBuild\": " + isLogEnabledForSignedBuild +
                ",\n \"isLocationServiceEnabled\": " + isLocationServiceEnabled +
                ",\n \"isLargeIconOptedOut\": " + isLargeIconOptedOut +
                ",\n \"isBackgroundSyncEnabled\": " + isBackgroundSyncEnabled +
                ",\n \"isRealTimeTriggerBackgroundSyncEnabled\": " + isRealTimeTriggerBackgroundSyncEnabled +
                ",\n \"isSegmentIntegration\": " + isSegmentIntegration +
                ",\n \"isLifecycleInAppOptedOut\": " + isLifecycleInAppOptedOut +
                ",\n \"isBackgroundLocationFetchEnabled\": " + isBackgroundLocationFetchEnabled +
                ",\n \"isGeofenceBackgroundSyncEnabled\": " + isGeofenceBackgroundSyncEnabled +
                ",\n \"isPushKitRegistrationEnabled\": " + isPushKitRegistrationEnabled +
                ",\n \"tokenRetryInterval\": " + tokenRetryInterval +
                ",\n \"cardConfig\": " + cardConfig +
                "," +
                "\n}";
    }
}
