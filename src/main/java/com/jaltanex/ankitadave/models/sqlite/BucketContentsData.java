/*
 * A content item passed between screens as a Parcelable through GsonParcel, with flat string
 * fields. Unlike BucketInnerContent, the photo is a single photo_cover string. SecondLevelAdapter
 * reads coins as a string: null, "" or "0" mean free, anything else means paid.
 */
package com.jaltanex.ankitadave.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.ankitadave.utils.GsonParcel;

/**
 * A content item as the screens show it (photo, video, poll...).
 */
public class BucketContentsData implements Parcelable {
    /**
     * Paired with writeToParcel below; both go through GsonParcel.
     */
    public static final Creator<BucketContentsData> CREATOR = GsonParcel.creator(BucketContentsData.class);
    public String _id;
    public String code;
    public String name;
    public String bucket_id;
    public String type;
    public String caption;
    public String source;
    public String created_at;
    public String updated_at;
    public String date_diff_for_human;
    public String is_album;
    public String commercial_type;
    public String locked;
    public String like_count;
    public String comment_count;
    public String duration;
    public String video_url;
    public String video_cover;
    public String photo_cover;
    public String embed_code;
    public String player_type;
    /**
     * A string; see the overview for how free and paid are told apart.
     */
    public String coins;
    public String partial_play_duration;
    public String is_commentbox_enable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GsonParcel.write(this, dest);
    }
}
