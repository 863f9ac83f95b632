/*
 * Hosts the shoutout bucket's page: it inflates a frame and places the greetings parent fragment
 * inside it, passing on the same bucket.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The page of the shoutout bucket: greetings from the artist.
 */
public class FragmentCelebyte extends Fragment {

    public static Fragment getInstance(BucketDetails bucketDetails) {
        // Stores the bucket under the same "data" key that onCreateView reads back.
        return BucketContentsFragment.withBucket(new FragmentCelebyte(), bucketDetails);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_celebyte, container, false);
        // Runs only on first creation; after a restore, the child fragment manager brings back the
        // existing child, and replacing it again would rebuild it.
        if (savedInstanceState == null) {
            BucketDetails bucket = requireArguments().getParcelable("data");
            getChildFragmentManager().beginTransaction().replace(R.id.celebyte_container, GreetingsParentFragment.getInstance(bucket)).commit();
        }
        return view;
    }
}
