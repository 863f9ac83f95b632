/*
 * Process-wide static values that any screen may read or write. The fields are plain statics, so
 * every one of them resets when the process restarts.
 */
package com.jaltanex.ankitadave.commonclasses;

import android.content.SharedPreferences;

/**
 * Values shared across screens for the life of the process.
 */
public class Appconstants {
    public static int deviceWidth;
    public static int deviceHeight;

    public static String FCM_ID;
    public static String SEGMENT_ID;
    public static String AGE_RATE;

    // Deep-link values from a notification or a dynamic link.
    public static String DeepLink;
    /**
     * Starts as "NA" rather than null, unlike the other deep-link fields, so readers can compare
     * it without a null check.
     */
    public static String Field_Id = "NA";
    public static String AudioContentId;
    public static String AlbumCaption;
    public static String AlbumTitle;
    public static String AlbumDate;
    public static String AlbumCover;
    public static String AlbumCount;
    public static String Parent_Id;
    public static String Bucket_Id;
    public static String Content_Id;

    public static SharedPreferences SHAREDPREFERENCE;
    public static SharedPreferences.Editor SHAREDPREFERENCE_EDITOR;
}
