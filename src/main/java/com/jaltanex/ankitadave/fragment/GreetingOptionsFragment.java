/*
 * Shows a fixed layout listing the kinds of greeting; it loads no data and takes no arguments.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;

/**
 * The kinds of greeting the artist records.
 */
public class GreetingOptionsFragment extends Fragment {

    /**
     * Returns a new fragment on each call; nothing is passed in, so the layout alone decides what
     * is shown.
     */
    public static Fragment getInstance() {
        return new GreetingOptionsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_greeting_options, container, false);
    }
}
