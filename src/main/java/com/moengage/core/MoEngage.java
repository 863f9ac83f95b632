package com.moengage.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.logger.LogcatLogAdapter;
import com.moengage.core.model.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to initiate the MoEngage Engine
 */
public class MoEngage {

    public static final String TAG = "MoEngage";
    public Builder builder;
    /**
     * Overwritten by initialise from the app's own build flag, so a value set through
     * setDebugBuild before initialise does not survive it.
     */
    public static boolean isDebugBuild;


    /**
     * Data regions
     */
    public enum DATA_REGION {
        /**
         * Chosen through Builder.redirectDataToRegion; a new SdkConfig starts at REGION_DEFAULT.
         */
        REGION_SERV3, REGION_EU, REGION_DEFAULT
    }


    /**
     * Set the build type of the app for logging
     *
     * @param isDebug true when the app is in debug mode and false when the app is in release mode
     */
    public static void setDebugBuild(boolean isDebug) {
        MoEngage.isDebugBuild = isDebug;
    }

    /**
     * Method should be called to initiate the MoEngage SDK
     *
     * @param moEngage MoEngage object
     */
    public static void initialise(@NonNull MoEngage moEngage) {
        // set log adapter to start printing sdk logs
        Logger.addLogAdapter(new LogcatLogAdapter());

        // The @NonNull annotation is not checked at run time, so a null instance can still reach
        // here. It is logged and ignored, as is a builder without an Application below.
        if (null == moEngage) {
            Logger.e("MoEngage Object instance is null cannot initialise");
            return;
        }
        Builder builder = moEngage.builder;
        if (builder == null || Builder.getApplication(builder) == null) {
            Logger.e(TAG + "initialise() Builder/Context/Application is null. Cannot initialise SDK.");
            return;
        }

        // The dispatcher, the helper and the tasks below receive the application context, not the
        // Application object.
        Context context = Builder.getApplication(builder).getApplicationContext();

        // Replaces any value given through setDebugBuild. From here on it reflects the app's build
        // flag.
        isDebugBuild = MoEUtils.isDebugBuild(context);

        // Applied before the app id check, so the builder's log level holds even when initialise
        // returns early below.
        Logger.setLogLevel(Builder.getSdkConfig(builder).logLevel);// Initialise loglevel from config.
        // Remote config is reset to defaults, then the disk load is queued through
        // addTaskToQueueBeginning, unlike the opt-out task, which uses addTaskToQueue. Both happen
        // even if the app id check below returns early.
        RemoteConfig.setRemoteConfig(new RemoteConfig());
        MoEDispatcher.getInstance(context).addTaskToQueueBeginning(new LoadConfigurationFromDiskTask(context));

        // With Segment integration the app id is neither checked nor copied, so SdkConfig.appId
        // stays null. Otherwise a null or empty id returns before SdkConfig.setConfig, leaving any
        // earlier or default global config in place.
        if (Builder.getSdkConfig(builder).isSegmentIntegration) {
            Logger.v(TAG + " initialise() : Segment integration enabled will not use app id");
        } else if (TextUtils.isEmpty(Builder.getAppId(builder))) {
            Logger.e(TAG + "initialise() : App-id not passed. Cannot use MoEngage Platform");
            return;
        } else {
            // Only the config gets the formatted id; builder.appId keeps the raw value.
            Builder.getSdkConfig(builder).appId = MoEUtils.formatAppId(Builder.getAppId(builder));
        }

        // -1 is the SdkConfig default and is read as not set. A missing icon is only logged, and
        // initialise continues.
        if (Builder.getSdkConfig(builder).largeIcon == -1)
            Logger.e(TAG + "initialise() : Large icon not set");
        if (Builder.getSdkConfig(builder).smallIcon == -1)
            Logger.e(TAG + " initialise() : Small icon not set will not show notification");

        // Drops the extension after the last dot: "alert.mp3" becomes "alert", "my.tone.wav"
        // becomes "my.tone", and "chime" is unchanged. A name that is only an extension, like
        // ".wav", ends up empty.
        if (!TextUtils.isEmpty(Builder.getSdkConfig(builder).tone)) {
            String tone = Builder.getSdkConfig(builder).tone;
            tone = Builder.getSdkConfig(builder).tone.contains(".") ? Builder.getSdkConfig(builder).tone.substring(0, Builder.getSdkConfig(builder).tone.lastIndexOf(".")) : tone;
            Builder.getSdkConfig(builder).tone = tone;
        }
        // Activities are stored as class names. A cast failure or a null entry stops the loop and
        // is logged, and the names added before it are kept.
        ArrayList<String> optedoutList = new ArrayList<String>();
        if (null != Builder.getInAppOptOutList(builder)) {
            try {
                for (Class klass : (List<Class>) Builder.getInAppOptOutList(builder)) {
                    optedoutList.add(klass.getName());
                }
            } catch (Exception e) {
                Logger.f(TAG + "initialise() : Activity Opt out ", e);
            }
        }
        // These three SDK activities are appended every time, even with no caller list, so
        // inAppOptOutList is never null once initialise gets this far.
        optedoutList.add("com.moengage.pushbase.activities.PushTracker");
        optedoutList.add("com.moengage.pushbase.activities.SnoozeTracker");
        optedoutList.add("com.moengage.integrationverifier.IntegrationVerificationActivity");
        Builder.getSdkConfig(builder).inAppOptOutList = optedoutList;

        // Unlike the in-app list, a failure here leaves activityTrackingOptOutList unchanged,
        // because the field is assigned only after the whole loop succeeds. No SDK entries are
        // added to this list.
        if (null != Builder.getActivityTrackingOptOutList(builder)) {
            try {
                optedoutList = new ArrayList<String>(Builder.getActivityTrackingOptOutList(builder).size());
                for (Class klass : (List<Class>) Builder.getActivityTrackingOptOutList(builder)) {
                    optedoutList.add(klass.getName());
                }
                Builder.getSdkConfig(builder).activityTrackingOptOutList = optedoutList;
            } catch (Exception e) {
                Logger.f(TAG + "initialise() : Activity Opt out ", e);
            }
        }
        // The helper gets the application in every mode. Lifecycle callbacks are registered only
        // without Segment integration.
        MoEHelper helper = MoEHelper.getInstance(context);
        helper.setApplication(Builder.getApplication(builder));
        if (null != Builder.getApplication(builder) && !Builder.getSdkConfig(builder).isSegmentIntegration) {
            helper.registerActivityLifecycle(Builder.getApplication(builder));
        } else {
            Logger.v(TAG + " initialise() : Segment integration is enabled. Will not register for lifecycle callbacks.");
        }
        // The builder's own SdkConfig object becomes the global config without a copy, so builder
        // setters called after this change live settings. Code that reads SdkConfig.getConfig()
        // before this point sees a different, default instance.
        SdkConfig.setConfig(Builder.getSdkConfig(builder));
        try {
            // The full config is printed only at log level 5 or above, and only on a debug build
            // or with signed-build logging enabled. The default log level is 2.
            if ((SdkConfig.getConfig().isLogEnabledForSignedBuild || isDebugBuild()) && SdkConfig.getConfig().logLevel >= 5) {
                Logger.v(TAG + " initialise() : Config: \n" + SdkConfig.getConfig());
            }
        } catch (Exception e) {
            Logger.e(TAG + " initialise() : ", e);
        }
    }

    /**
     * MoEngage object
     */
    private MoEngage(Builder builder) {
        // Instances come only from Builder.build, which does no validation; all checks happen in
        // initialise.
        this.builder = builder;
    }

    public static boolean isDebugBuild() {
        return isDebugBuild;
    }

    /**
     * Builder class
     * Used to set different build parameters
     */
    public static class Builder {

        public Application application;
        public String appId;
        public SdkConfig sdkConfig;
        public List<Class> inAppOptOutList;
        public List<Class> activityTrackingOptOutList;

        /**
         * Every setter writes straight into this SdkConfig, which initialise later publishes as
         * the global config.
         */
        public Builder(@NonNull Application application, @NonNull String appId) {
            this.application = application;
            this.appId = appId;
            sdkConfig = new SdkConfig();
        }

        /**
         * These static accessors dereference the builder without a null check; initialise checks
         * the builder first.
         */
        public static List getInAppOptOutList(Builder builder) {
            return builder.inAppOptOutList;
        }

        public static List getActivityTrackingOptOutList(Builder builder) {
            return builder.activityTrackingOptOutList;
        }

        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public static SdkConfig getSdkConfig(Builder builder) {
            return builder.sdkConfig;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        /**
         * Opt out of backstack builder being generated by the sdk
         */
        public Builder optOutBackStackBuilder() {
            sdkConfig.isBackStackBuilderOptedOut = true;
            return this;
        }

        /**
         * Opt out of only the nav bar being generated
         */
        public Builder optOutNavBar() {
            sdkConfig.isNavBarOptedOut = true;
            return this;
        }

        /**
         * Sets the color for notification background
         *
         * @param notificationColor the color for the notification background
         */
        public Builder setNotificationColor(@ColorRes int notificationColor) {
            sdkConfig.notificationColor = notificationColor;
            return this;
        }

        /**
         * Sets the small icon for notifications
         *
         * @param smallIcon the resource id for drawable resource id for small icon
         */
        public Builder setNotificationSmallIcon(@DrawableRes int smallIcon) {
            sdkConfig.smallIcon = smallIcon;
            return this;
        }

        /**
         * Sets the large icon for notifications
         *
         * @param largeIcon the resource id for drawable resource id for large icon
         */
        public Builder setNotificationLargeIcon(@DrawableRes int largeIcon) {
            sdkConfig.largeIcon = largeIcon;
            return this;
        }

        /**
         * Sets the notification tone
         *
         * @param notificationTone the name of the notification tone file
         */
        public Builder setNotificationTone(String notificationTone) {
            sdkConfig.tone = notificationTone;
            return this;
        }


        /**
         * Disables the large icon generated by the SDK
         */
        public Builder optOutNotificationLargeIcon() {
            sdkConfig.isLargeIconOptedOut = true;
            return this;
        }

        /**
         * Sets the activities on which in-app showing needs to be opted out.
         *
         * @param activityList list of activities
         */
        public Builder optOutInAppOnActivity(List<Class> activityList) {
            // The list reference is kept and read only when initialise turns it into class names,
            // so edits to the list after initialise are not seen.
            inAppOptOutList = activityList;
            return this;
        }

        public Builder setDateFormatForCard(String format) {
            sdkConfig.cardConfig.cardsDateFormat = format;
            return this;
        }

        public Builder setPlaceHolderImageForCard(@DrawableRes int placholder) {
            sdkConfig.cardConfig.cardPlaceHolderImage = placholder;
            return this;
        }

        public Builder setEmptyInboxImageForCard(@DrawableRes int placholder) {
            sdkConfig.cardConfig.inboxEmptyImage = placholder;
            return this;
        }

        /**
         * Values of 5 or below are ignored without a log, keeping the previous value (20 by
         * default): 5 leaves 20, 6 sets 6.
         */
        public Builder setTokenRetryInterval(long interval) {
            if (interval > 5) {
                sdkConfig.tokenRetryInterval = interval;
            }

            return this;
        }

        /**
         * <p>Sets the interval between two batch data requests</p>
         *
         * @param interval interval between two batch data requests
         */
        public Builder setFlushInterval(long interval) {
            // Stored as given, with no range check; the SdkConfig default is -1.
            sdkConfig.flushInterval = interval;
            return this;
        }

        /**
         * <p>This method provides a hook to set the log level for the library</p>
         *
         * @param logLevel log level
         */
        public MoEngage.Builder setLogLevel(int logLevel) {
            sdkConfig.logLevel = logLevel;
            return this;
        }

        /**
         * <p>This method provides a hook to disable to the periodic flush for batch data</p>
         */
        public MoEngage.Builder optOutPeriodicFlush() {
            sdkConfig.isPeriodicFlushEnabled = false;
            return this;
        }

        /**
         * <p>This method provides a hook to enable logging for signed build</p>
         */
        public MoEngage.Builder enableLogsForSignedBuild() {
            sdkConfig.isLogEnabledForSignedBuild = true;
            return this;
        }

        /**
         * <p>This method provides a hook to enable the library's location services</p>
         */
        public MoEngage.Builder enableLocationServices() {
            sdkConfig.isLocationServiceEnabled = true;
            return this;
        }

        /**
         * <p>This method provides a hook to allow multiple push notifications in notification drawer</p>
         */
        public MoEngage.Builder enableMultipleNotificationInDrawer() {
            sdkConfig.shouldShowMultiplePushInDrawer = true;
            return this;
        }

        /**
         * Opts out of FCM token registration by SDK
         */
        public MoEngage.Builder optOutTokenRegistration() {
            sdkConfig.isFcmPushRegistrationEnabled = false;
            return this;
        }

        /**
         * Disables background sync of data
         */
        public Builder optOutBackgroundSync() {
            sdkConfig.isBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * Opts out of the in-app display done by the SDK on activity lifecycle
         */
        public Builder optOutDefaultInAppDisplay() {
            sdkConfig.isLifecycleInAppOptedOut = true;
            return this;
        }


        /**
         * Disables background sync for real time trigger campaigns
         */
        public Builder optOutRealTimeTriggerBackgroundSync() {
            sdkConfig.isRealTimeTriggerBackgroundSyncEnabled = false;
            return this;
        }

        public Builder enableBackgroundLocationFetch() {
            sdkConfig.isBackgroundLocationFetchEnabled = true;
            return this;
        }

        /**
         * Sets the senderId for FCM token retrieval
         *
         * @param senderId senderId value
         * @return builder object
         */
        public Builder setSenderId(@NonNull String senderId) {
            sdkConfig.senderId = senderId;
            return this;
        }

        /**
         * Sets the region to send data to
         *
         * @param region data region
         * @return builder object
         */
        public Builder redirectDataToRegion(DATA_REGION region) {
            sdkConfig.dataRegion = region;
            return this;
        }

        /**
         * <p>Activity which should not be tracked by the library</p>
         */
        public Builder optOutActivityTracking(List<Class> activityList) {
            // Handled like optOutInAppOnActivity, except that initialise adds no SDK activities to
            // this list.
            activityTrackingOptOutList = activityList;
            return this;
        }

        /**
         * <p>This method disables the library from collecting device location</p>
         */
        public MoEngage.Builder optOutLocationTracking() {
            sdkConfig.isLocationTrackingOptedOut = true;
            return this;
        }

        /**
         * <p>This method disables the library from collecting device geofence data</p>
         */
        public MoEngage.Builder optOutGeoFence() {
            sdkConfig.isGeofenceTrackingOptedOut = true;
            return this;
        }

        /**
         * <p>This method disables the library from collecting Google Advertising Id</p>
         */
        public MoEngage.Builder optOutGAIDCollection() {
            sdkConfig.isGaidTrackingOptedOut = true;
            return this;
        }

        /**
         * <p>This method disables the library from collecting Android Id</p>
         */
        public MoEngage.Builder optOutAndroidIdCollection() {
            sdkConfig.isAndroidIdTrackingOptedOut = true;
            return this;
        }

        /**
         * @deprecated Use {@link com.moengage.core.MoEngage.Builder#enableMultipleNotificationInDrawer()}
         * Sets the type of notification to be displayed
         *
         * @param notificationType integer resource id; a value greater than 1 enables multiple notifications in
         *                         the drawer
         */
        @Deprecated
        public Builder setNotificationType(@IntegerRes int notificationType) {
            // Without an application the resource cannot be read, so the call changes nothing.
            if (application == null)
                return this;
            // getInteger throws Resources.NotFoundException for an id with no integer resource. A
            // value above 1 turns multiple notifications on; 1 or less leaves the setting as it
            // was rather than turning it off.
            boolean isSingleNotification = application.getApplicationContext().getResources().getInteger(notificationType) > 1;
            if (isSingleNotification) {
                sdkConfig.shouldShowMultiplePushInDrawer = true;
            }
            return this;
        }

        /**
         * <p>This method disables the library from collecting carrier name</p>
         */
        public MoEngage.Builder optOutCarrierNameCollection() {
            sdkConfig.isCarrierTrackingOptedOut = true;
            return this;
        }

        /**
         * <p>This method disables the library from collecting device attributes</p>
         */
        public MoEngage.Builder optOutDeviceAttributeCollection() {
            sdkConfig.isDeviceAttributeTrackingOptedOut = true;
            return this;
        }

        /**
         * Method disables MoEngage Integration and enables
         * MoEngage as a destination for Segment
         */
        public MoEngage.Builder enableSegmentIntegration() {
            // In initialise this skips the app id requirement and the lifecycle callback
            // registration.
            sdkConfig.isSegmentIntegration = true;
            return this;
        }

        /**
         * Disable background sync for geofence
         */
        public MoEngage.Builder optOutGeofenceBackgroundSync() {
            sdkConfig.isGeofenceBackgroundSyncEnabled = false;
            return this;
        }

        /**
         * Build the final object
         **/

        public MoEngage build() {
            return new MoEngage(this);
        }
    }


    /**
     * Opt out from data tracking
     *
     * @param context Context
     * @param value   true to opt out
     *                false to opt in
     */
    public static void optOutDataTracking(Context context, boolean value) {
        Logger.d(TAG + " optOutDataTracking() : Opt Out Called with value: " + value);
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        // Compared before the new value is stored, so registerGdprOptOut runs only when the stored
        // state flips. Repeated calls with the same value just store it again.
        boolean newStateChange = provider.isDataTrackingOptedOut() != value;
        provider.setDataTrackingOptedOut(value);
        if (newStateChange) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }
        // Opting back in does not clear these flags. They are written to whatever
        // SdkConfig.getConfig() returns; before initialise that is a default instance, which
        // initialise then replaces, dropping them.
        if (value) {
            SdkConfig.getConfig().isGaidTrackingOptedOut = true;
            SdkConfig.getConfig().isAndroidIdTrackingOptedOut = true;
            SdkConfig.getConfig().isLocationTrackingOptedOut = true;
            SdkConfig.getConfig().isGeofenceTrackingOptedOut = true;
            SdkConfig.getConfig().isDeviceAttributeTrackingOptedOut = true;
            SdkConfig.getConfig().isLocationServiceEnabled = false;
            MoEDispatcher.getInstance(context).addTaskToQueue(new DataTrackingOptOutTask(context));
        }
    }


    /**
     * Opt out from receiving in-app notification feature
     *
     * @param context Context
     * @param value   true to opt out
     *                false to opt in
     */
    public static void optOutInAppNotification(Context context, boolean value) {
        Logger.d(TAG + " optOutInAppNotification() : Opt out called with value: " + value);
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        // Same flip check as optOutDataTracking, with no config flags or tasks involved.
        boolean newStateChange = provider.isInAppOptedOut() != value;
        provider.setInAppOptedOut(value);
        if (newStateChange) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);

        }
    }

    /**
     * Opt out from receiving remote or push notification feature
     *
     * @param context Context
     * @param value   true to opt out
     *                false to opt in
     */
    public static void optOutPushNotification(Context context, boolean value) {
        Logger.d(TAG + "optOutPushNotification: Opt Out Called with value: " + value);
        ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
        boolean newStateChange = provider.isPushNotificationOptedOut() != value;
        provider.setPushNotificationOptedOut(value);
        // Stored tokens are cleared on every opt-out call, even when already opted out, and before
        // the state-change registration.
        if (value) {
            provider.clearPushTokens();
        }
        if (newStateChange) {
            MoEDispatcher.getInstance(context).getDeviceAddManager().registerGdprOptOut(context);
        }
    }
}
