/*
 * The shared bucket-contents page for this bucket. getInstance is an instance method, so it needs
 * a fragment to call it on.
 */
package com.jaltanex.ankitadave.fragment;

import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The page of a bucket of the artist's photos and videos.
 */
public class FragmentShutterUp extends BucketContentsFragment {

    public Fragment getInstance(BucketDetails bucketDetails) {
        return withBucket(new FragmentShutterUp(), bucketDetails);
    }
}
