/*
 * Connects the in-app remote API with local storage. A campaign meta sync writes the campaign list
 * and the sync settings into the local repository. Single campaign, self-handled and test payload
 * fetches go straight to the remote repository and record delivery stats when the fetch fails. All
 * fetches except fetchSelfHandledPayload catch exceptions and return null or false. onLogout
 * flushes stats, clears local data and then refreshes the cache from the cleared local repository.
 */
package com.moengage.inapp.repository;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.moengage.core.Logger;
import com.moengage.core.MoEUtils;
import com.moengage.core.SdkConfig;
import com.moengage.core.model.BaseRequest;
import com.moengage.inapp.StatsLogger;
import com.moengage.inapp.model.CampaignPayload;
import com.moengage.inapp.model.CampaignRequest;
import com.moengage.inapp.model.InAppCampaignResponse;
import com.moengage.inapp.model.InAppMetaRequest;
import com.moengage.inapp.model.InAppMetaResponse;
import com.moengage.inapp.model.TestCampaignResponse;
import com.moengage.inapp.repository.remote.RemoteRepository;

public class InAppRepository {
	public static final String TAG = "INAPP_InAppRepository";
	public final LocalRepository localRepository;
	public final RemoteRepository remoteRepository;
	public final InAppCache cache;
	public final Object syncObj = new Object();

	public InAppRepository(LocalRepository localRepository, RemoteRepository remoteRepository, InAppCache cache) {
		this.localRepository = localRepository;
		this.remoteRepository = remoteRepository;
		this.cache = cache;
	}

	/**
	 * Fetches the campaign payload from the server.
	 *
	 * @param campaignRequest request containing details to fetch campaign payload.
	 * @return {@link CampaignPayload} campaign payload.
	 */
	@Nullable
	@WorkerThread
	public CampaignPayload fetchCampaignPayload(CampaignRequest campaignRequest, boolean isPersistent) {
		// Any exception, including a null response from the remote call, ends in the catch and
		// returns null.
		try {
			Logger.v(TAG + " fetchCampaignPayload() : Will try to fetch campaign payload.");
			InAppCampaignResponse campaignResponse = remoteRepository.fetchCampaignPayload(campaignRequest);
			// On failure, a parsing error and a response code other than 409 or 200 are checked
			// independently, so one response can record both stats. A failed response with code
			// 409 or 200 and no parsing error records neither.
			if (!campaignResponse.isSuccess) {
				if (campaignResponse.hasParsingException) {
					StatsLogger.getInstance().updateStatForCampaign(campaignRequest.campaignId, MoEUtils.currentISOTime(),
							"DLV_MAND_PARM_MIS");
				}
				if (campaignResponse.responseCode != 409 && campaignResponse.responseCode != 200) {
					StatsLogger.getInstance()
							.updateStatForCampaign(campaignRequest.campaignId, MoEUtils.currentISOTime(),
									"DLV_API_FLR");
				}
				return null;
			} else if (campaignResponse.campaignPayload != null && campaignResponse.campaignPayload.primaryWidget ==
					-1 && !isPersistent) {
				// Reached when the response succeeded but primaryWidget is -1 and the campaign is
				// not persistent. A persistent campaign is returned even without a primary widget.
				Logger.e(TAG + " fetchCampaignPayload() : Primary widget missing for a campaign, which isn't" +
						" persistent. Cannot show campaign. ");
				return null;
			}
			// Still null when a successful response carries no payload.
			return campaignResponse.campaignPayload;
		} catch (Exception e) {
			Logger.e(TAG + " fetchCampaignPayload() : Exception ", e);
		}
		return null;
	}

	/**
	 * Polls server for new campaigns.
	 * New campaigns are persisted in LocalStorage.
	 *
	 * @return current sync state
	 */
	@WorkerThread
	public boolean fetchInAppCampaignMeta() {
		try {
			Logger.v(TAG + " fetchCampaignMeta() : " + "Fetching in-app campaign meta");
			InAppMetaRequest metaRequest = new InAppMetaRequest(localRepository.baseRequest());
			InAppMetaResponse metaResponse = remoteRepository.fetchCampaignMeta(metaRequest);

			Logger.v(TAG + " fetchInAppCampaignMeta() : Sync Success: " + metaResponse.isSyncSuccess);
			Logger.v(TAG + " fetchInAppCampaignMeta() : Sync Interval: " + metaResponse.syncInterval);
			Logger.v(TAG + " fetchInAppCampaignMeta() : Global Delay: " + metaResponse.globalDelay);

			// The time is read before the success check but is stored as the last sync time only
			// after a successful sync, so a failed sync keeps the previous time.
			long currentSeconds = MoEUtils.currentSeconds();
			if (!metaResponse.isSyncSuccess) {
				return false;
			}

			localRepository.setLastSyncTime(currentSeconds);
			localRepository.saveCampaigns(metaResponse.campaignMetaList);
			// A zero or negative interval keeps the stored interval, while a global delay of 0 is
			// stored. For example, syncInterval 0 with globalDelay 0 changes only the delay.
			if (metaResponse.syncInterval > 0) {
				localRepository.setApiSyncInterval(metaResponse.syncInterval);
			}
			if (metaResponse.globalDelay >= 0) {
				localRepository.setGlobalDelay(metaResponse.globalDelay);
			}
			return true;
		} catch (Exception e) {
			Logger.e(TAG + " fetchCampaignMeta() : Exception ", e);
		}
		return false;
	}

	/**
	 * Fetches the campaign payload from the server.
	 *
	 * @param campaignRequest request containing details to fetch campaign payload.
	 * @return {@link CampaignPayload} campaign payload.
	 */
	@Nullable
	@WorkerThread
	public CampaignPayload fetchSelfHandledPayload(CampaignRequest campaignRequest) {
		// Unlike the other fetches this has no try/catch, so exceptions from the remote call reach
		// the caller. Failure stats follow the same rules as fetchCampaignPayload, but there is no
		// primary widget check.
		InAppCampaignResponse campaignResponse = remoteRepository.fetchSelfHandledCampaign(campaignRequest);

		if (campaignResponse.isSuccess) {
			return campaignResponse.campaignPayload;
		}
		if (campaignResponse.hasParsingException) {
			StatsLogger.getInstance().updateStatForCampaign(campaignRequest.campaignId, MoEUtils.currentISOTime(),
					"DLV_MAND_PARM_MIS");
		}
		if (campaignResponse.responseCode != 409 && campaignResponse.responseCode
				!= 200) {
			StatsLogger.getInstance().updateStatForCampaign(campaignRequest.campaignId, MoEUtils.currentISOTime(),
					"DLV_API_FLR");
		}
		return null;
	}

	@Nullable
	@WorkerThread
	public TestCampaignResponse fetchTestCampaignPayload(String campaignId) {
		try {
			// The test request is built from the stored base request plus the given campaign id.
			BaseRequest baseRequest = localRepository.baseRequest();
			CampaignRequest campaignRequest = new CampaignRequest(baseRequest, campaignId);
			return remoteRepository.fetchTestCampaign(campaignRequest);
		} catch (Exception e) {
			Logger.e(TAG + " fetchTestCampaignPayload() : Exception ", e);
		}
		return null;
	}

	/**
	 * This method determines if the lifecycle callbacks are opted out or not.
	 *
	 * @return opt out status.
	 */
	public boolean isLifeCycleCallbackOptedOut() {
		return SdkConfig.getConfig().isLifecycleInAppOptedOut;
	}

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public void onLogout(Context context) {
		// Stats are written to storage and uploaded before local data is cleared. The cache is
		// refreshed last so it matches the cleared store.
		StatsLogger.getInstance().writeStatsToStorage(context);
		uploadStats();
		localRepository.clearStoredData();
		updateCache();
	}

	public void uploadStats() {
	}

	public void updateCache() {
		// Passes the local repository to the cache so the cache can reload from it.
		cache.updateCache(localRepository);
	}
}
