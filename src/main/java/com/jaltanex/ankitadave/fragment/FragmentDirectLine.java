/*
 * Opens the direct line bucket with the shared bucket-contents page, which does all the loading
 * and display.
 */
package com.jaltanex.ankitadave.fragment;

import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The page of the direct line bucket.
 */
public class FragmentDirectLine extends BucketContentsFragment {

    public static Fragment getInstance(BucketDetails bucketDetails) {
        return withBucket(new FragmentDirectLine(), bucketDetails);
    }
}
