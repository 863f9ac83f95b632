/*
 * Builds a tabbed purchase-history screen. It inflates the layout and creates three child
 * fragments: purchase, spending and reward. These are handed to a FragmentPagerAdapter, which is
 * bound to the view pager, and the tab layout is then linked to that pager. Tab titles come from
 * each page fragment's runtime type. The title of the first page, and then of every page the user
 * selects, is sent to MoEngageUtil.actionClicked as a tab-click event.
 */
package com.jaltanex.ankitadave.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.google.android.material.tabs.TabLayout;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

public class FragmentPurchaseHistoryTwo extends Fragment {

    public Context context;
    public CustomViewPager viewPagerHistory;
    public TabLayout tabLayoutHistory;
    public ArrayList<Fragment> fragmentsList;
    /**
     * Adapter built in initialiseViews and read by the page-change listener to turn a selected
     * position into a tab title.
     */
    public HistoryPagerAdapter mPagerAdapter;

    public FragmentPurchaseHistoryTwo() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_history_two, container, false);
        context = getActivity();
        initialiseViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initialiseViews(View rootView) {
        tabLayoutHistory = rootView.findViewById(R.id.tabLayout_history);
        viewPagerHistory = rootView.findViewById(R.id.viewPager_history);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new FragmentPurchaseCopy());
        fragmentsList.add(new FragmentSpendingsCopy());
        fragmentsList.add(new FragmentRewardsCopy());
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        mPagerAdapter = new HistoryPagerAdapter(getChildFragmentManager(), fragmentsList);
        viewPagerHistory.setAdapter(mPagerAdapter);
        // The limit equals the page count, 3 here, so every page stays alive while the user swipes
        // and none is recreated.
        viewPagerHistory.setOffscreenPageLimit(fragmentsList.size());
        // The adapter has to be set first, because setupWithViewPager reads each tab label from
        // getPageTitle.
        tabLayoutHistory.setupWithViewPager(viewPagerHistory);
        // The change listener is added only after this line, so the first page is logged here by
        // hand, for example as "Wallet_Page_History_Purchase_Tab".
        MoEngageUtil.actionClicked("Wallet_Page_History_" + mPagerAdapter.getPageTitle(0) + "_Tab");

        viewPagerHistory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires on each page change, whether from a swipe or a tab tap, and logs that
                // page's title in the same event format.
                MoEngageUtil.actionClicked("Wallet_Page_History_" + mPagerAdapter.getPageTitle(position) + "_Tab");
            }
        });
    }

    /**
     * Serves pages straight from the shared list, so positions and count follow the list order set
     * in initialiseViews.
     */
    public class HistoryPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Fragment> mFragmentsList;

        public HistoryPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentsList) {
            super(fragmentManager);
            mFragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentsList.size();
        }

        /**
         * Returns the tab title for the page at the given position.
         *
         * @param position The position of the title requested
         * @return A title for the requested page
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // The title is picked by instanceof on the outer fragmentsList, which is the same list
            // given to the constructor. Reordering that list therefore reorders the titles too. A
            // page of any other type gets "", which would log "Wallet_Page_History__Tab".
            if (fragmentsList.get(position) instanceof FragmentPurchaseCopy) {
                return "Purchase";
            } else if (fragmentsList.get(position) instanceof FragmentSpendingsCopy) {
                return "Spending";
            } else if (fragmentsList.get(position) instanceof FragmentRewardsCopy) {
                return "Reward";
            } else {
                return "";
            }
        }
    }
}
