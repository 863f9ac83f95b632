/*
 * The shared bucket-contents page for the social-life bucket. getInstance is an instance method,
 * so it needs an existing fragment.
 */
package com.jaltanex.ankitadave.fragment;

import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The page of the social-life bucket: the artist's posts.
 */
public class FragmentSocialFeeds extends BucketContentsFragment {

    public Fragment getInstance(BucketDetails bucketDetails) {
        return withBucket(new FragmentSocialFeeds(), bucketDetails);
    }
}
