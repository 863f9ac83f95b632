package com.moengage.inapp.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.MoEUtils;
import com.moengage.core.SdkConfig;
import com.moengage.core.model.BaseRequest;
import com.moengage.inapp.model.InAppGlobalState;
import com.moengage.inapp.model.StatModel;
import com.moengage.inapp.model.meta.CampaignState;
import com.moengage.inapp.model.meta.InAppCampaign;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Campaign, stats and sync settings are written through InAppDAO, while sync interval, global
 * delay and last shown time are read from ConfigurationProvider.
 */
public class LocalRepository {
	public InAppDAO dao;
	public ConfigurationProvider provider;

	public LocalRepository(Context context) {
		provider = ConfigurationProvider.getInstance(context);
		dao = new InAppDAO(context);
	}

	public void saveCampaigns(List<InAppCampaign> campaignList) {
		dao.saveCampaigns(campaignList);
	}

	public void clearStoredData() {
		dao.clearData();
	}

	public BaseRequest baseRequest() {
		return dao.baseRequest();
	}

	@Nullable
	public List<InAppCampaign> getAllCampaigns() {
		return dao.getAllCampaigns();
	}

	@Nullable
	public Set<String> getCampaignIds() {
		return dao.getCampaignIds();
	}

	public void deleteExpiredCampaigns() {
		dao.deleteExpiredCampaigns();
		// Expired campaigns are removed before the remaining expired data is cleared.
		dao.clearExpiredData();
	}

	@Nullable
	public void deleteStatById(StatModel stat) {
		dao.deleteStatById(stat);
	}

	public void setApiSyncInterval(long interval) {
		dao.saveApiSyncInterval(interval);
	}

	@Nullable
	public Map<String, InAppCampaign> embeddedCampaign() {
		return dao.getEmbeddedCampaigns();
	}

	public void setGlobalDelay(long delay) {
		dao.saveGlobalDelay(delay);
	}

	public void setLastSyncTime(long time) {
		dao.saveLastSyncTime(time);
	}

	/**
	 * Fetches all active campaigns from the local storage.
	 *
	 * @return a list of persisted campaigns.
	 */
	@Nullable
	public List<InAppCampaign> getAllActiveCampaigns() {
		return dao.getAllActiveCampaigns();
	}

	/**
	 * Returns the sdk's sync interval.
	 *
	 * @return in-app sync interval.
	 */
	public long getApiSyncInterval() {
		return provider.getInAppApiSyncDelay();
	}

	/**
	 * Fetches blocked activity/fragment list.
	 *
	 * @return a list of blocked screen names.
	 */
	@Nullable
	public List<String> getBlockedActivityList() {
		// Comes from the global SdkConfig rather than stored data, so clearStoredData does not
		// reset it.
		return SdkConfig.getConfig().inAppOptOutList;
	}

	/**
	 * Fetch the campaign with the specified campaign id.
	 *
	 * @param campaignId id of the campaign to be fetched.
	 * @return {@link InAppCampaign}
	 */
	public InAppCampaign getCampaignById(String campaignId) {
		return dao.getCampaignById(campaignId);
	}

	/**
	 * Returns a list of campaigns whose trigger matches with the supplied
	 * event name.
	 *
	 * @param eventName name of the triggering event.
	 * @return a list of campaigns whose trigger mets with the event name.
	 */
	public List<InAppCampaign> getCampaignsForEvent(String eventName) {
		return dao.getCampaignsForEvent(eventName);
	}

	public InAppGlobalState getGlobalState() {
		// The current time is captured at call time, so each call yields a fresh snapshot rather
		// than a cached one.
		return new InAppGlobalState(provider.getInAppGlobalDelay(),
				provider.getLastInAppShownTime(), MoEUtils.currentSeconds());
	}

	public long getLastSyncTime() {
		return provider.getLastInAppSyncTime();
	}

	@Nullable
	public List<StatModel> getStats(int limit) {
		return dao.getStats(limit);
	}

	@Nullable
	public List<InAppCampaign> getCampaignsWithoutMeta() {
		return dao.getCampaignsWithoutMeta();
	}

	public int updateCampaignState(CampaignState campaignState, String campaignId) {
		return dao.updateCampaignState(campaignState, campaignId);
	}

	public void updateLastShowTime(long currentSeconds) {
		dao.updateLastShowTime(currentSeconds);
	}

	public void writeStats(JSONObject statsPayload) {
		// Every stat gets the current time in seconds and a newly generated request id.
		dao.saveStat(new StatModel(MoEUtils.currentSeconds(), MoEUtils.getRequestId(), statsPayload));
	}
}
