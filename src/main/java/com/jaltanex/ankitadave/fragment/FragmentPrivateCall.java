/*
 * Opens the private video call bucket with the shared bucket-contents page, which does all the
 * loading and display.
 */
package com.jaltanex.ankitadave.fragment;

import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The page of the private video call bucket.
 */
public class FragmentPrivateCall extends BucketContentsFragment {

    public static Fragment getInstance(BucketDetails bucketDetails) {
        return withBucket(new FragmentPrivateCall(), bucketDetails);
    }
}
