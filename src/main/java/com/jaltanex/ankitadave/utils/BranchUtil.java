package com.jaltanex.ankitadave.utils;

import android.app.Activity;
import android.net.Uri;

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
        if (link == null || link.isOpaque()) {
            return;
        }
        if (link.getQueryParameter("bucket_code") != null) {
            Appconstants.DeepLink = link.getQueryParameter("bucket_code");
        }
        if (link.getQueryParameter("content_id") != null) {
            Appconstants.Field_Id = link.getQueryParameter("content_id");
        }
    }
}
