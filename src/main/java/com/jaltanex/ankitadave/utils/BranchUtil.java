/*
 * Builds and reads the app's share links. shareBranchLink appends bucket_code and content_id query
 * values to the deep link base string resource and passes the result to Utils.shareText.
 * initSession reads the same two values from the link that opened an activity into Appconstants
 * fields for later screens. One shared instance is created when the class loads.
 */
package com.jaltanex.ankitadave.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.jaltanex.ankitadave.R;

import com.jaltanex.ankitadave.commonclasses.Appconstants;

public class BranchUtil {
    private static final BranchUtil instance = new BranchUtil();

    public static BranchUtil getInstance() {
        return instance;
    }

    /**
     * A shared link that opened the app names the bucket and content to show.
     */
    public void initSession(Activity activity) {
        Uri link = activity.getIntent().getData();
        // Opaque links such as mailto have no query part, and getQueryParameter throws on them, so
        // they are skipped.
        if (link == null || link.isOpaque()) {
            return;
        }
        // Each field is set only when its value is present, so a link carrying one key leaves the
        // other field as it was.
        if (link.getQueryParameter("bucket_code") != null) {
            Appconstants.DeepLink = link.getQueryParameter("bucket_code");
        }
        if (link.getQueryParameter("content_id") != null) {
            Appconstants.Field_Id = link.getQueryParameter("content_id");
        }
    }

    /**
     * Shares a link that opens the content in the app.
     */
    public void shareBranchLink(Context context, String bucketCode, String contentId, String description, String imageUrl, String platform) {
        String link = Uri.parse(context.getString(R.string.deep_link_url)).buildUpon()
                .appendQueryParameter("bucket_code", bucketCode)
                .appendQueryParameter("content_id", contentId)
                .build().toString();
        Utils.shareText(context, description, link, platform);
    }

    /**
     * Shares a shoutout's video.
     */
    public void shareShoutoutVideo(Context context, String bucketCode, String videoUrl, String thumbnailUrl, String name, String platform) {
        // Shares the video address directly rather than a deep link, with the name as the text.
        Utils.shareText(context, name, videoUrl, platform);
    }
}
