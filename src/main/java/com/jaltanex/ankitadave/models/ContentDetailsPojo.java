/*
 * A booked video call, passed between screens as a Parcelable through GsonParcel and compared for
 * lists through DIFF_CALLBACK. The diff callback treats calls with the same _id as one item and
 * redraws it when its status or scheduled time changes.
 */
package com.jaltanex.ankitadave.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.jaltanex.ankitadave.utils.GsonParcel;

/**
 * A booked video call with the artist.
 */
public class ContentDetailsPojo implements Parcelable {
    public static final Creator<ContentDetailsPojo> CREATOR = GsonParcel.creator(ContentDetailsPojo.class);
    public static final DiffUtil.ItemCallback<ContentDetailsPojo> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContentDetailsPojo>() {
        @Override
        public boolean areItemsTheSame(@NonNull ContentDetailsPojo oldItem, @NonNull ContentDetailsPojo newItem) {
            // _id must not be null on the old item, or this throws.
            return oldItem._id.equals(newItem._id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ContentDetailsPojo oldItem, @NonNull ContentDetailsPojo newItem) {
            // status must not be null on the old item. String.valueOf turns a null old
            // scheduled_at into "null", which never equals a null new value, so two null times
            // count as a change.
            return oldItem.status.equals(newItem.status) && String.valueOf(oldItem.scheduled_at).equals(newItem.scheduled_at);
        }
    };

    /**
     * Identifies the call across list updates; see areItemsTheSame.
     */
    public String _id;
    public String customer_id;
    public String artist_id;
    public String type;
    public String status;
    public String rescheduled_by;
    /** dd MMM yyyy, hh:mm a, with an ordinal on the day (12th Dec 2026, 10:00 AM). */
    public String scheduled_at;
    public String scheduled_end_at;
    public String time_slot;
    /** Minutes. */
    public String duration;
    /** yyyy-MM-dd. */
    public String date;
    /** hh:mm a. */
    public String time;
    public String coins;
    public Person customer;
    public Person artist;

    public static class Person {
        public String name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GsonParcel.write(this, dest);
    }
}
