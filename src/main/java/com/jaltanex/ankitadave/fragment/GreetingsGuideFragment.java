/*
 * Shows a bucket's guide page titled with the bucket's name, and on accept records the acceptance
 * in shared preferences and asks the parent greetings screen to show its options. The bucket must
 * be in the arguments under "data", which getInstance hands to BucketContentsFragment.withBucket.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.models.BucketDetails;

/**
 * The greetings' terms, shown until the user accepts them.
 */
public class GreetingsGuideFragment extends Fragment {

    public static Fragment getInstance(BucketDetails bucketDetails) {
        return BucketContentsFragment.withBucket(new GreetingsGuideFragment(), bucketDetails);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_greetings_guide, container, false);
        // requireArguments throws when no arguments were set; a missing "data" entry gives null,
        // and the next line then fails.
        BucketDetails bucket = requireArguments().getParcelable("data");
        ((TextView) view.findViewById(R.id.tv_guide_title)).setText(bucket.name);
        // The handler casts the parent, so this fragment must be a child of
        // GreetingsParentFragment or the tap throws ClassCastException.
        view.findViewById(R.id.btn_accept_terms).setOnClickListener(v -> {
            PPSharedPreference.getInstance().setShoutTermsAccepted();
            ((GreetingsParentFragment) requireParentFragment()).showGreetingOptions();
        });
        return view;
    }
}
