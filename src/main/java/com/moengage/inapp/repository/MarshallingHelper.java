package com.moengage.inapp.repository;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.moengage.core.Logger;
import com.moengage.core.MoEUtils;
import com.moengage.inapp.model.StatModel;
import com.moengage.inapp.model.meta.CampaignMeta;
import com.moengage.inapp.model.meta.CampaignState;
import com.moengage.inapp.model.meta.InAppCampaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Rows are read by fixed column index, so any change to the inapp or stats table's column order
 * must be mirrored in these readers.
 */
public class MarshallingHelper {
	public static final String TAG = "INAPP_MarshallingHelper";

	/**
	 * Construct {@link com.moengage.inapp.model.meta.CampaignMeta}
	 * from a {@link Cursor} object pointed to a valid row in inapp table.
	 *
	 * @param cursor a cursor object pointed to a valid row in inapp table.
	 * @return {@link com.moengage.inapp.model.meta.CampaignMeta}
	 */
	@SneakyThrows
	private CampaignMeta cursorToCampaignMeta(Cursor cursor) {
		// An empty campaign_meta column yields a placeholder meta carrying only the campaign id,
		// with zero and null for every other field.
		String campaignMetaString = cursor.getString(10);
		if (MoEUtils.isEmptyString(campaignMetaString)) {
			String campaignId = cursor.getString(1);
			return new CampaignMeta(campaignId, null, 0, 0, null, null, null, null);
		}
		return CampaignMeta.fromJson(new JSONObject(campaignMetaString));
	}

	/**
	 * Fetches {@link CampaignState} of a campaign from an inapp
	 * table {@link Cursor }.
	 *
	 * @param cursor a cursor object pointed to a valid inapp row.
	 * @return {@link CampaignState}
	 */
	@SneakyThrows
	private CampaignState cursorToCampaignState(Cursor cursor) {
		String campaignStateString = cursor.getString(4);
		// A null or malformed state value throws here; cursorToCampaign propagates it, and the
		// list and map readers log and skip that row.
		return CampaignState.fromJson(new JSONObject(campaignStateString));
	}

	/**
	 * Fetches a set of campaign ids from an inapp table {@link Cursor}.
	 *
	 * @param cursor {@link Cursor} containing list of column.
	 * @return a set of unique campaign ids.
	 */
	@Nullable
	public HashSet<String> cursorToCampaignIds(Cursor cursor) {
		// Null cursor and empty result both give null, not an empty set; duplicate ids in the rows
		// collapse into one entry.
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		HashSet<String> campaignIds = new HashSet<>();
		do {
			campaignIds.add(cursor.getString(0));
		} while (cursor.moveToNext());
		return campaignIds;
	}

	@Nullable
	public ArrayList<InAppCampaign> cursorToCampaignList(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		ArrayList<InAppCampaign> campaignsList = new ArrayList<>();
		do {
			// A row that fails to parse is logged and skipped, so the list can be shorter than the
			// row count, and even empty but non-null.
			try {
				campaignsList.add(cursorToCampaign(cursor));
			} catch (Exception e) {
				Logger.f(TAG + " campaignListFromCursor() : ", e);
			}
		} while (cursor.moveToNext());
		return campaignsList;
	}

	@Nullable
	public Map<String, InAppCampaign> cursorToCampaignMap(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		Map<String, InAppCampaign> campaignMap = new HashMap<>();
		do {
			try {
				InAppCampaign campaign = cursorToCampaign(cursor);
				if (campaign == null) {
					// continue in a do-while jumps to the moveToNext condition, so iteration
					// proceeds to the next row.
					continue;
				}
				// If two rows share a campaign id, the later row replaces the earlier one.
				campaignMap.put(campaign.campaignMeta.campaignId, campaign);
			} catch (Exception e) {
				Logger.f(TAG + " campaignListFromCursor() : ", e);
			}
		} while (cursor.moveToNext());
		return campaignMap;
	}

	/**
	 * Marshals {@link CampaignState}
	 * object to {@link android.content.ContentValues}.
	 *
	 * @param campaignState state object of the campaign.
	 * @return {@link android.content.ContentValues}
	 */
	public ContentValues campaignStateToValues(CampaignState campaignState) {
		ContentValues values = new ContentValues();
		values.put("state", CampaignState.toJson(campaignState).toString());
		return values;
	}

	/**
	 * Marshals {@link InAppCampaign}
	 * object to {@link android.content.ContentValues}.
	 *
	 * @param campaign the campaign.
	 * @return {@link android.content.ContentValues}
	 */
	public ContentValues campaignToValues(InAppCampaign campaign) {
		ContentValues values = new ContentValues();
		long campaignRowId = campaign._id;
		// -1 marks a campaign with no row id yet; _id is then omitted so -1 is never stored as an
		// id.
		if (campaignRowId != -1) {
			values.put("_id", campaignRowId);
		}
		values.put("campaign_id", campaign.campaignMeta.campaignId);
		values.put("type", campaign.campaignType);
		values.put("status", campaign.status);
		values.put("state", CampaignState.toJson(campaign.campaignState).toString
				());
		// campaignMeta and its deliveryControl must be non-null, or marshalling throws.
		values.put("priority",
				campaign.campaignMeta.deliveryControl.priority);
		values.put("last_updated_time", campaign.campaignMeta.lastUpdatedTime);
		values.put("template_type", campaign.campaignMeta.templateType);
		values.put("deletion_time", campaign.deletionTime);
		values.put("last_received_time", campaign.lastReceivedTime);
		values.put("campaign_meta", CampaignMeta.toJson(campaign.campaignMeta).toString());
		return values;
	}

	/**
	 * Construct {@link InAppCampaign} from a {@link Cursor} object pointed to a valid
	 * inapp table row.
	 *
	 * @param cursor a cursor object pointed to a valid inapp table row.
	 * @return {@link InAppCampaign}
	 */
	public InAppCampaign cursorToCampaign(Cursor cursor) {
		long _id = cursor.getLong(0);
		String campaignId = cursor.getString(2);
		String campaignType = cursor.getString(3);
		long lastReceivedTime = cursor.getLong(8);
		long deletionTime = cursor.getLong(9);
		CampaignMeta campaignMeta = cursorToCampaignMeta(cursor);
		CampaignState campaignState = cursorToCampaignState(cursor);
		return new InAppCampaign(_id, campaignId, campaignType, lastReceivedTime,
				deletionTime, campaignMeta, campaignState);
	}

	/**
	 * Utility method to get {@link StatModel}
	 * equivalent to the tuple pointed by the cursor.
	 *
	 * @param cursor cursor containing the result data.
	 * @return {@link StatModel}
	 */
	@SneakyThrows
	public StatModel cursorToStat(Cursor cursor) {
		long _id = cursor.getLong(0);
		long timeStamp = cursor.getLong(1);
		String requestId = cursor.getString(2);
		String statsText = cursor.getString(3);
		// The payload column must hold valid JSON; a parse failure is rethrown unchecked.
		return new StatModel(_id, timeStamp, requestId, new JSONObject(statsText));
	}

	/**
	 * Utility method to convert a {@link StatModel}
	 * to {@link ContentValues}
	 *
	 * @param stat stat object which needs to be stored.
	 * @return {@link ContentValues}
	 */
	public ContentValues statToValues(StatModel stat) {
		ContentValues values = new ContentValues();
		long id = stat._id;
		// As with campaigns, -1 means no row id yet and _id is left out.
		if (id != -1) {
			values.put("_id", id);
		}
		values.put("timestamp", stat.timestamp);
		values.put("request_id", stat.requestId);
		values.put("payload", stat.statsJson.toString());
		return values;
	}

}
