/*
 * Runs one device-trigger network call on the SDK dispatcher, chosen by NETWORK_CALL_TYPE.
 * SYNC_API sends the active campaign ids and the last sync time, and DTParser.parseSyncResponse
 * handles the reply. USER_IN_SEGMENT sends the event details plus the campaign id, and
 * DTParser.parseUserInSegmentResponse handles that reply. When the task was started from a job
 * with a callback and JobParameters, it reports the job finished after the call, whether the call
 * succeeded or failed.
 */
package com.moengage.addon.trigger;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.APIManager;
import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;
import com.moengage.core.OnJobComplete;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DTNetworkTask, executes the network call to send or receive any information from server.
 */

public class DTNetworkTask extends SDKTask {
    public static final String TAG = "DTNetworkTask";
    /**
     * mEvent and mCampaign are set only by the first constructor, and the USER_IN_SEGMENT path
     * needs both.
     */
    public Event mEvent;
    public DTController.NETWORK_CALL_TYPE mNetworkCallType;
    public TriggerMessage mCampaign;
    /**
     * jobParameters and jobcompleteCallback are set only by the second constructor, which the
     * scheduled sync paths use.
     */
    public JobParameters jobParameters;
    public OnJobComplete jobcompleteCallback;

    public DTNetworkTask(Context context, DTController.NETWORK_CALL_TYPE networkCallType, Event event, TriggerMessage campaign) {
        this(context, networkCallType);
        mEvent = event;
        mCampaign = campaign;
    }

    public DTNetworkTask(Context context, DTController.NETWORK_CALL_TYPE networkCallType, @Nullable OnJobComplete callback, @Nullable JobParameters parameters) {
        this(context, networkCallType);
        jobcompleteCallback = callback;
        jobParameters = parameters;
    }

    public DTNetworkTask(Context context, DTController.NETWORK_CALL_TYPE networkCallType) {
        super(context);
        mNetworkCallType = networkCallType;
    }


    @Override
    public String getTaskTag() {
        return "DT_NETWORK_CALL_TASK";
    }

    @Override
    public boolean isSynchronous() {
        // False, so the dispatcher does not treat this task as synchronous.
        return false;
    }

    private void releaseJobLockIfRequired(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Only reports when both the callback and parameters are present; it passes false to
            // jobCompleted.
            if(jobcompleteCallback!=null && jobParameters!=null){
                Logger.v(TAG+" releaseJobLockIfRequired() : Trying to release job lock.");
                jobcompleteCallback.jobCompleted(jobParameters,false);
            }
        }
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.v(TAG + " executing");
            switch (mNetworkCallType) {

                case SYNC_API:
                    // The DAO returns null when there are no active campaigns, and an empty JSON
                    // array is sent in that case.
                    LinkedList<String> runningCampaignIds
                            = DTDAO.getInstance(context).getActiveCampaignIds();
                    JSONArray runningCampaignIdsArray = new JSONArray();

                    if (runningCampaignIds != null) {
                        for (String campaignId : runningCampaignIds) {
                            runningCampaignIdsArray.put(campaignId);
                        }
                    }

                    JSONObject payload = new JSONObject();
                    payload.put("campaign_ids", runningCampaignIdsArray);
                    payload.put("last_sync_time",
                            ConfigurationProvider.getInstance(context).getDTLastSyncTime());

                    // The sync endpoint reply goes straight to the parser, which receives the
                    // context for its own writes.
                    DTParser.parseSyncResponse(APIManager.
                            deviceTriggerSyncRequest(
                                    context,
                                    "v1/sdk-trigger/sync",
                                    null, payload), context);
                    break;
                case USER_IN_SEGMENT:

                    // Copies the event details into a new object, so adding campaign_id leaves
                    // mEvent.details unchanged.
                    JSONObject payloadJSON = new JSONObject(mEvent.details);
                    payloadJSON.put("campaign_id", mCampaign.campaignId);
                    DTParser.parseUserInSegmentResponse(APIManager.deviceTriggerSyncRequest(
                            context, "v1/sdk-trigger/user-in-segment",
                            null, payloadJSON), mCampaign, context);
                    break;

            }

            // Runs here on success and again in the catch, so a job started with a callback is
            // always reported finished.
            releaseJobLockIfRequired();
            Logger.v(TAG + "completed execution");

        } catch (Exception e) {
            Logger.f(TAG + "execute() : ", e);
            releaseJobLockIfRequired();
        }

        // Always returns null as the TaskResult.
        return null;
    }
}
