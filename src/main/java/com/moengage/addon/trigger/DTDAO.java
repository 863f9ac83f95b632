/*
 * Stores device-trigger campaigns through a content provider at DT_CONTENT_URI and reads them back
 * as TriggerMessage objects. Writes go through getContentValues, which flattens a message's rules
 * and state into named columns. Reads go through marshallTriggerMessage, which maps cursor columns
 * back by fixed position, so the column order of MoEDataContract.DTEntity.PROJECTION must match
 * those indexes. addOrUpdateTriggerCampaigns reads every stored campaign first, so that it can
 * update matching campaign ids and insert the rest. Most read methods log any exception and return
 * null, so callers must handle null results.
 */
package com.moengage.addon.trigger;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.moe.pushlibrary.providers.MoEDataContract;
import com.moengage.core.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * DTDAO  deals with
 * (1) fetching campaign for an event
 * (2) storing, updating and removing device trigger campaigns.
 */

public class DTDAO {
    public static final String TAG = "DTDAO";
    /**
     * Shared instance, created by the first getInstance call and keeping the Context given on that
     * call.
     */
    public static DTDAO _INSTANCE;
    public Context mContext;
    public Uri DT_CONTENT_URI;

    public DTDAO(Context context) {
        mContext = context;
        // The URI is resolved once here, so every query, update and delete made by this object
        // targets the same provider table.
        DT_CONTENT_URI = MoEDataContract.DTEntity.getContentUri(context);
    }

    /**
     * Returns the shared instance; a context passed after the first call is ignored.
     */
    public static DTDAO getInstance(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new DTDAO(context);
        }

        return _INSTANCE;
    }

    /**
     * This method provides a ContentValues object which can inserted into the database,
     * given a trigger message.
     *
     */
    @Nullable
    private ContentValues getContentValues(@NonNull TriggerMessage message) {
        // A null message gives null, and a ContentValues built from null would then reach the
        // provider operation.
        if (message == null) return null;
        try {

            ContentValues values = new ContentValues();
            // An id of 0 marks a campaign not yet stored, so _id is left out and the provider
            // assigns one; addOrUpdateTriggerCampaigns copies the stored id in before building an
            // update.
            if (message.id != 0) {
                values.put("_id", message.id);
            }

            values.put("campaign_id", message.campaignId);
            values.put("campaign_type", message.campaignType);
            values.put("event_name", message.triggerEventName);

            // The payload column is omitted when there is no payload; marshallTriggerMessage
            // treats an empty or null column as no payload.
            if (message.payload != null) {
                values.put("payload", message.payload.toString());
            }

            if (message.campaignPayload != null) {
                values.put("campaign_payload", message.campaignPayload.toString());
            }

            values.put("max_count", message.rules.maxCount);
            values.put("minimum_delay", message.rules.minimumDelay);
            // Booleans are stored as 1 or 0 and read back with "== 1" in marshallTriggerMessage.
            values.put("should_show_offline", message.rules.shouldShowOffline ? 1 : 0);
            values.put("max_sync_delay_time", message.rules.maxSyncDelayTime);
            values.put("expiry_time", message.rules.expiryTime);
            values.put("priority", message.rules.priority);
            values.put("should_ignore_dnd", message.rules.shouldIgnoreDnd ? 1 : 0);
            values.put("delay_before_showing", message.rules.delayBeforeShowing);
            
            values.put("status", message.state.status);
            values.put("last_updated_time", message.state.lastUpdatedTime);
            values.put("show_count", message.state.showCount);
            values.put("last_show_time", message.state.lastShowTime);

            return values;
        } catch (Exception e) {
            // Any exception is logged and null returned.
            Logger.f(TAG + "getContentValues() : ", e);
        }

        return null;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * Based on the query that returned the cursor, this method extracts the content of the
     * response and tries to create a triggerMessage Object.
     *
     */
    private TriggerMessage marshallTriggerMessage(Cursor cursor) {
        // Columns are read by position, not by name. The rule columns run from 6 to 11 and
        // continue at 16 and 17, after the state columns 12 to 15, so every index must be checked
        // against PROJECTION when a column changes.
        try {
            TriggerMessage message = new TriggerMessage();

            message.id = cursor.getLong(0);
            message.campaignId = cursor.getString(1);
            message.triggerEventName = cursor.getString(2);

            String payload = cursor.getString(3);

            // A null or empty column leaves the payload unset instead of failing in the JSON
            // parser.
            if (!TextUtils.isEmpty(payload)) {
                message.payload = new JSONObject(payload);
            }

            String campaignPayload = cursor.getString(4);

            if (!TextUtils.isEmpty(campaignPayload)) {
                message.campaignPayload = new JSONObject(campaignPayload);
            }

            message.campaignType = cursor.getString(5);
            
            message.rules.maxCount = cursor.getLong(6);
            message.rules.minimumDelay = cursor.getLong(7);
            message.rules.shouldShowOffline = cursor.getInt(8) == 1;
            message.rules.maxSyncDelayTime = cursor.getLong(9);
            message.rules.expiryTime = cursor.getLong(10);
            message.rules.priority = cursor.getInt(11);
            message.rules.shouldIgnoreDnd = cursor.getInt(16) == 1;
            message.rules.delayBeforeShowing = cursor.getInt(17);
            
            message.state.lastShowTime = cursor.getLong(12);
            message.state.showCount = cursor.getLong(13);
            message.state.lastUpdatedTime = cursor.getLong(14);
            message.state.status = cursor.getString(15);
            // A null status makes equals throw, and the catch below then returns null for this
            // row.
            message.state.isActive = message.state.status.equals("active");
            
            return message;

        } catch (Exception e) {
            // Returns null on any read or JSON error; the list-building callers skip null rows, so
            // one bad row does not drop the others.
            Logger.e(TAG + "marshallTriggerMessage() : ", e);

        }

        return null;
    }

    /**
     * This method adds the given campaigns, or updates the stored ones with the same campaign id.
     *
     */
    @Nullable
    @WorkerThread
    public void addOrUpdateTriggerCampaigns(@NonNull LinkedList<TriggerMessage> messageList) {
        // Example: the store holds campaign A with id 5 and show count 2, and A and B arrive. A
        // becomes an update of row 5 that keeps show count 2 and its last show time, and B becomes
        // an insert. Show history therefore survives a refresh from the server.
        try {

            LinkedList<TriggerMessage> dbCampaigns = getStoredCampaigns();
            ArrayList<ContentProviderOperation> insertOperationList = new ArrayList<>();
            ArrayList<ContentProviderOperation> updateOperationsList = new ArrayList<>();

            // getStoredCampaigns returns null both for an empty table and after a read error;
            // either way every incoming campaign is inserted.
            if (dbCampaigns == null) {
                for (TriggerMessage campaign : messageList) {
                    ContentProviderOperation insertOperation = ContentProviderOperation.
                            newInsert(DT_CONTENT_URI).
                            withValues(getContentValues(campaign)).
                            build();

                    insertOperationList.add(insertOperation);
                }
            } else {
                for (TriggerMessage campaign : messageList) {
                    boolean isUpdateCase = false;
                    TriggerMessage message;
                    // Linear scan of the stored list for each incoming campaign; the first stored
                    // match by campaign id wins.
                    for (TriggerMessage item : dbCampaigns) {
                        message = item;
                        if (message.campaignId.equals(campaign.campaignId)) {
                            isUpdateCase = true;
                            // Taking the stored row id makes the update URI and the _id value
                            // written by getContentValues both point at the existing row.
                            campaign.id = message.id;
                            campaign.state.showCount = message.state.showCount;
                            campaign.state.lastShowTime = message.state.lastShowTime;
                            break;
                        }
                    }

                    if (isUpdateCase) {
                        ContentProviderOperation updateOperation = ContentProviderOperation.
                                newUpdate(DT_CONTENT_URI.buildUpon().appendPath(String.valueOf(campaign.id)).build())
                                .withValues(getContentValues(campaign))
                                .build();
                        updateOperationsList.add(updateOperation);
                    } else {
                        ContentProviderOperation insertOperation = ContentProviderOperation.
                                newInsert(DT_CONTENT_URI)
                                .withValues(getContentValues(campaign))
                                .build();
                        insertOperationList.add(insertOperation);
                    }
                }
            }

            // Updates run before inserts, in separate batches. An exception in the update batch
            // skips the insert batch, because both sit in the same try.
            if (!updateOperationsList.isEmpty())
                mContext.getContentResolver().applyBatch(MoEDataContract.getAuthority(mContext), updateOperationsList);

            if (!insertOperationList.isEmpty())
                mContext.getContentResolver().applyBatch(MoEDataContract.getAuthority(mContext), insertOperationList);


        } catch (Exception e) {
            Logger.f(TAG + "addOrUpdateTriggerCampaigns() : ", e);
        }
    }

    /**
     * This method returns the event names of all active campaigns.
     */
    @Nullable
    @WorkerThread
    public HashSet<String> getTriggerEvents() {
        // A set, so an event shared by several active campaigns appears once. An empty set means
        // no active campaigns; null is returned only after an exception.
        HashSet<String> events = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DT_CONTENT_URI,
                    new String[]{"event_name"},
                    "status = ?",
                    new String[]{"active"},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    events.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

            return events;
        } catch (Exception e) {
            Logger.f(TAG + "getTriggerEventsIfAny() : ", e);
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * This method returns the ids of all active campaigns.
     */
    @Nullable
    @WorkerThread
    public LinkedList<String> getActiveCampaignIds() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DT_CONTENT_URI,
                    new String[]{"campaign_id"},
                    "status = ?",
                    new String[]{"active"},
                    null);
            // Unlike getTriggerEvents, this returns null, not an empty list, when there are no
            // active rows.
            if (cursor != null && cursor.getCount() != 0) {
                LinkedList<String> campaignIds = new LinkedList<>();
                // A new cursor sits before the first row, so moveToNext visits every row starting
                // at the first.
                while (cursor.moveToNext()) {
                    String campaignId = cursor.getString(0);
                    // Rows with a null or empty campaign id are skipped.
                    if (!TextUtils.isEmpty(campaignId))
                        campaignIds.add(campaignId);
                }

                return campaignIds;
            }
            return null;

        } catch (Exception e) {
            Logger.f(TAG + "getActiveCampaignIds() : ", e);
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * This method gives  all the active campaigns for a given event.
     *
     * NOTE : It should be called on a working thread to not slow down the processing on UI thread.
     */
    @Nullable
    @WorkerThread
    public LinkedList<TriggerMessage> getCampaignsForEvent(String eventName) {
        // Returns an empty list when nothing matches and null only after an exception; the rows
        // come ordered by DTEntity.DEFAULT_SORT_ORDER.
        LinkedList<TriggerMessage> triggerMessages = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DT_CONTENT_URI,
                    MoEDataContract.DTEntity.PROJECTION,
                    "event_name = ? AND status = ?",
                    new String[]{eventName, "active"},
                    MoEDataContract.DTEntity.DEFAULT_SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TriggerMessage message = marshallTriggerMessage(cursor);
                    if (message != null)
                        triggerMessages.add(message);
                } while (cursor.moveToNext());
            }

            return triggerMessages;

        } catch (Exception e) {
            Logger.f(TAG + "getCampaignsForEvent() : ", e);
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * This method gives all the campaigns active or expired, from the database.
     *
     * NOTE : This method should be called on working thread to not slow down the processes running
     * on UI Thread
     */
    @Nullable
    @WorkerThread
    public LinkedList<TriggerMessage> getStoredCampaigns() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DT_CONTENT_URI,
                    MoEDataContract.DTEntity.PROJECTION,
                    null,
                    null,
                    null);

            // An empty table returns null, not an empty list; addOrUpdateTriggerCampaigns relies
            // on this to insert everything.
            if (cursor != null && cursor.moveToFirst()) {

                LinkedList<TriggerMessage> triggerMessages = new LinkedList<>();

                do {
                    TriggerMessage message = marshallTriggerMessage(cursor);
                    if (message != null)
                        triggerMessages.add(message);
                } while (cursor.moveToNext());

                return triggerMessages;
            }

            return null;

        } catch (Exception e) {
            Logger.f(TAG + "getStoredCampaigns() : ", e);
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * This method deletes from the db all campaigns past their expiry time or with status expired.
     *
     */
    public void removeExpiredCampaigns() {
        try {
            // Runs two deletes and logs their sum. Example: three rows are past expiry and two
            // have status expired, one of them also past expiry. The first delete removes three,
            // the second removes one, and four is logged, with no row counted twice.
            Logger.v(TAG + "removeExpiredCampaigns(): Number of device triggers records deleted: "
                    + (mContext.getContentResolver().
                    delete(
                            DT_CONTENT_URI,
                            "expiry_time < ?",
                            new String[]{Long.toString(System.currentTimeMillis())})
                    + mContext.getContentResolver().
                    delete(DT_CONTENT_URI,
                            "status = ?",
                            new String[]{"expired"}))
            );

        } catch (Exception e) {
            Logger.e(TAG + "removeExpiredCampaigns() : ", e);
        }
    }

    /**
     * This method returns a campaign given the campaignId.
     *
     * @return TriggerMessage : it marshalls all the items contained within a campaign
     * payload to TriggerMessage.
     *
     * NOTE : This method should be called on working thread to not slow down the processes running
     * on UI Thread.
     */
    @Nullable
    public TriggerMessage getCampaignById(String campaignId) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver()
                    .query(DT_CONTENT_URI,
                            MoEDataContract.DTEntity.PROJECTION,
                            "campaign_id = ?",
                            new String[]{campaignId},
                            null);

            // Only the first row is used if several rows share the campaign id.
            if (cursor != null && cursor.moveToFirst()) {
                return marshallTriggerMessage(cursor);
            }

            return null;
        } catch (Exception e) {
            Logger.e(TAG + " getCampaignById() : " , e);
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * This method updates the last show time and show count of a campaign.
     *
     */
    @WorkerThread
    public boolean updateShowStatus(TriggerMessage message) {
        // The row is found by message.id, so the message must carry the id of a stored row, as
        // messages read through marshallTriggerMessage do.
        Uri uri = DT_CONTENT_URI.buildUpon().appendPath(String.valueOf(message.id)).build();

        // Only the two show fields are written, so rules and status in the row are untouched.
        ContentValues values = new ContentValues();
        values.put("last_show_time", message.state.lastShowTime);
        values.put("show_count", message.state.showCount);

        // There is no try here, so provider exceptions reach the caller.
        int updates = mContext.getContentResolver().update(uri, values, null, null);

        // Tells observers registered on this row's URI that it changed.
        mContext.getContentResolver().notifyChange(uri,null);

        // True when at least one row was updated; false when no row has this id.
        return updates > 0;
    }
}
