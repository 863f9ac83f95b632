/*
 * A content bucket that fragments take as an argument. Both the creator and writeToParcel go
 * through GsonParcel, so the two sides of the parcel stay in step.
 */
package com.jaltanex.ankitadave.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.ankitadave.utils.GsonParcel;

/**
 * One bucket (section) of the artist's content.
 */
public class BucketDetails implements Parcelable {
    public static final Creator<BucketDetails> CREATOR = GsonParcel.creator(BucketDetails.class);
    public String _id;
    public String code;
    public String name;
    public Photo photo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegated to GsonParcel, which the CREATOR above reads back.
        GsonParcel.write(this, dest);
    }
}
