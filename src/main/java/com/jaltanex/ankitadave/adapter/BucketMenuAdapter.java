/*
 * Feeds a list of fragments that is already built to a ViewPager, one page per entry. The
 * lifecycle behavior value is passed straight to FragmentPagerAdapter.
 */
package com.jaltanex.ankitadave.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The home pager's pages, one per bucket.
 */
public class BucketMenuAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the pages change only if the caller edits this list and notifies the
     * adapter.
     */
    private final ArrayList<Fragment> fragments;

    public BucketMenuAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, int behavior) {
        super(fragmentManager, behavior);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The index is used as given; the pager asks only for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
