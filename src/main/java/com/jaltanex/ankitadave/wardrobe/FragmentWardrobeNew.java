/*
 * Wardrobe page that reuses the bucket-contents fragment unchanged and adds only a factory.
 */
package com.jaltanex.ankitadave.wardrobe;

import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.fragment.BucketContentsFragment;
import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The page of the wardrobe bucket: the artist's outfits.
 */
public class FragmentWardrobeNew extends BucketContentsFragment {

    /**
     * Hands a fresh instance and the bucket to the inherited withBucket helper and returns its
     * result.
     */
    public static Fragment getInstance(BucketDetails bucketDetails) {
        return withBucket(new FragmentWardrobeNew(), bucketDetails);
    }
}
