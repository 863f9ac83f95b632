/*
 * Implements the device-trigger handler calls: periodic background sync, sync on demand, and
 * showing a campaign for an event. syncTriggersIfRequired compares the last sync time plus the
 * remote-config interval with the current time; when a sync is due it starts a SYNC_API
 * DTNetworkTask and schedules the next background sync. On API 21 and above the next run is a
 * JobScheduler job for DTSyncJob, and below that a one-shot alarm to DTSyncAlarmReceiver. The
 * overloads that take an OnJobComplete and JobParameters pass them on to DTNetworkTask, which uses
 * them to finish the job.
 */
package com.moengage.addon.trigger;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;
import com.moengage.core.MoEDTManager;
import com.moengage.core.MoEDispatcher;
import com.moengage.core.OnJobComplete;
import com.moengage.core.SdkConfig;
import com.moengage.core.model.RemoteConfig;

import org.json.JSONObject;

/**
 * DTHandlerImpl  implements different functionalities of campaign management.
 */
@Keep
public class DTHandlerImpl implements MoEDTManager.DTHandler {
    public static final String TAG = "DTHandlerImpl";

    public static DTHandlerImpl _INSTANCE;

    public DTHandlerImpl() {
        // Every construction replaces the shared instance, so getInstance returns the most
        // recently constructed object.
        _INSTANCE = this;
    }

    public static DTHandlerImpl getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new DTHandlerImpl();
        }
        return _INSTANCE;
    }

    @Override
    public void scheduleBackgroundSync(Context context) {
        Logger.v(TAG + " scheduleBackgroundSync() : scheduling background fetch");
        try {
            // When background sync is disabled in SdkConfig, nothing is scheduled.
            if (!SdkConfig.getConfig().isRealTimeTriggerBackgroundSyncEnabled)
                return;
            long interval = RemoteConfig.getConfig().realTimeTriggerBackgroundSyncInterval;
            Intent intent = new Intent(context, DTSyncAlarmReceiver.class);
            intent.setAction("ACTION_SYNC_MESSAGES");
            // Fixed request code 10002 with FLAG_UPDATE_CURRENT makes each call reuse the same
            // PendingIntent, and setting an alarm with it replaces any earlier alarm. The intent
            // is built on every API level but only the alarm branch uses it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10002, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                scheduleFetchJob(context, interval);
            }else{
                // One-shot alarm at now plus interval; a later background sync schedules the next
                // one.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
            }
        } catch (Exception e) {
            Logger.f(TAG + "scheduleBackgroundSync() : ", e);
        }

    }

    /**
     * Schedules job with JobService for background fetch.
     */
    @TargetApi(21)
    private void scheduleFetchJob(Context context, long interval) {
        ComponentName serviceComponent = new ComponentName(context, DTSyncJob.class);
        // Fixed job id 99912, so scheduling again replaces any pending job with that id rather
        // than adding a second.
        JobInfo.Builder builder = new JobInfo.Builder(99912, serviceComponent);
        // the deadline is a delay from now, not a wall-clock time
        builder.setOverrideDeadline(interval + 60 * 60 * 1000);
        // The job runs no sooner than interval and no later than one hour after that. Example: an
        // interval of 3,600,000 ms gives a window from one to two hours from now.
        builder.setMinimumLatency(interval);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    @Override
    public void syncTriggersIfRequired(@NonNull Context context) {
        syncTriggersIfRequired(context, null, null);
    }

    @Override
    public void showTriggerCampaignIfPossible(@NonNull Context context, @NonNull String eventName, @NonNull JSONObject eventDetails) {
        try {
            Logger.v(TAG + " showTriggerCampaignIfPossible() : trying to show trigger campaign");
            MoEDispatcher dispatcher = MoEDispatcher.getInstance(context);
            // Placed at the front of the dispatcher queue, so the check runs ahead of tasks
            // already waiting.
            dispatcher.addTaskToQueueBeginning(new CheckAndShowDTCampaignTask(context, eventName, eventDetails));
        } catch (Exception e) {
            Logger.f(TAG + " showTriggerCampaignIfPossible() : ", e);
        }
    }

    @Override
    public void forceSyncDeviceTriggers(@NonNull Context context) {
        forceSyncDeviceTriggers(context, null, null);
    }

    public void forceSyncDeviceTriggers(Context context, @Nullable OnJobComplete listener, @Nullable JobParameters parameters) {
        try {
            Logger.v(TAG + " forceSyncDeviceTriggers() : force sync device trigger");
            MoEDispatcher dispatcher = MoEDispatcher.getInstance(context);
            // Starts the sync with no check of the last sync time.
            dispatcher.startTask(new DTNetworkTask(context, DTController.NETWORK_CALL_TYPE.SYNC_API, listener, parameters));
        } catch (Exception e) {
            Logger.f(TAG + " forceSyncDeviceTriggers() : ", e);
        }
    }

    public void syncTriggersIfRequired(@NonNull Context context, @Nullable OnJobComplete listener, @Nullable JobParameters parameters) {
        try {
            Logger.v(TAG + "syncTriggersIfRequired() : will sync if required");
            ConfigurationProvider provider = ConfigurationProvider.getInstance(context);
            long lastSyncTime = provider.getDTLastSyncTime();
            long threshold = RemoteConfig.getConfig().realTimeTriggerBackgroundSyncInterval;

            // Example: last sync 1,000,000, threshold 900,000, now 2,000,000; 1,900,000 is less
            // than 2,000,000, so the sync runs.
            if (lastSyncTime + threshold < System.currentTimeMillis()) {
                forceSyncDeviceTriggers(context, listener, parameters);
                // Rescheduling right after starting the sync puts the next background run one
                // interval from now.
                scheduleBackgroundSync(context);
            } else {
                Logger.v(TAG + " syncTriggersIfRequired() : DT trigger sync not required");
            }

        } catch (Exception e) {
            Logger.f(TAG + " syncTriggersIfRequired() : ", e);
        }
    }
}
