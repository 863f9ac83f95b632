/*
 * Visits the remaining pages of the home pager by index and waits for each page's list to hold and
 * lay out its bucket's items. It then opens one item, which should show the preview dialog. The
 * shoutout page nests fragments two levels deep. Its inner fragment swaps from the terms guide to
 * the greeting options once the terms are accepted, and the acceptance is stored in shared
 * preferences.
 */
package com.jaltanex.ankitadave.home;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.fragment.FragmentCustomViewPager;
import com.jaltanex.ankitadave.fragment.GreetingOptionsFragment;
import com.jaltanex.ankitadave.fragment.GreetingsGuideFragment;
import com.jaltanex.ankitadave.fragment.GreetingsParentFragment;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bucket pages other than home and videos, each with its bucket's contents. */
public class BucketPagesTest extends AppTest {

    /**
     * Selects the page, lets 100 ms pass for the pager to settle, and returns the fragment from
     * the pager's own list.
     */
    private static Fragment page(FragmentCustomViewPager pager, int index) {
        pager.viewPager.setCurrentItem(index);
        idleFor(100);
        return pager.getFragmentList().get(index);
    }

    private static RecyclerView contents(Fragment page, int count) {
        RecyclerView list = page.getView().findViewById(R.id.rcv_list);
        // Waits for the laid-out child count as well as the adapter count, so getChildAt can reach
        // every item afterwards.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void eachPageListsItsBucketAndOpensAnItemInThePreview() {
        // The age is set directly, as the home tests do, so that age filtering does not depend on
        // when the home screen derives it.
        Appconstants.AGE_RATE = "30";
        signIn("1990-01-01");
        FragmentCustomViewPager pager = homePager(launch(HomeScreen.class, new Intent()));
        // Pages 1, 3, 5, 6 and 7 hold four, one, one, one and one items; page 4 is the shoutout
        // page.
        RecyclerView photos = contents(page(pager, 1), 4);
        contents(page(pager, 3), 1);
        contents(page(pager, 5), 1);
        contents(page(pager, 6), 1);
        contents(page(pager, 7), 1);

        photos.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        assertEquals("Beach morning", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_details_preview)).getText().toString());
    }

    @Test
    public void shoutoutsShowTheTermsUntilAccepted() {
        signIn("1990-01-01");
        FragmentCustomViewPager pager = homePager(launch(HomeScreen.class, new Intent()));
        Fragment celebyte = page(pager, 4);
        // The shoutout page hosts a parent fragment whose own child is the guide or the options,
        // so the test looks two fragment managers deep.
        GreetingsParentFragment parent = (GreetingsParentFragment) celebyte.getChildFragmentManager().getFragments().get(0);
        assertTrue(parent.getChildFragmentManager().getFragments().get(0) instanceof GreetingsGuideFragment);
        assertEquals("Shoutouts", ((TextView) parent.getView().findViewById(R.id.tv_guide_title)).getText().toString());

        parent.getView().findViewById(R.id.btn_accept_terms).performClick();
        idleFor(100);
        assertTrue(parent.getChildFragmentManager().getFragments().get(0) instanceof GreetingOptionsFragment);
        // Acceptance is saved, so the options replace the guide afterwards.
        assertTrue(PPSharedPreference.getInstance().shoutTermsAccepted());
    }
}
