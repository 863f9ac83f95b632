/*
 * Drives the home feed, a RecyclerView of one banner row followed by content rows. Each content
 * row holds its own horizontal RecyclerView of items. The feed helper waits until three rows exist
 * and row 1 is bound, and rowItem reaches into a row's inner list. The tests check banner and item
 * counts, the View all jump to a pager page, unbinding when a row is reused, the age filter on
 * adult items, and coin purchases that clear an item's lock icon. Row 1 holds the photos, with the
 * paid p2 second, and row 2 opens the player.
 */
package com.jaltanex.ankitadave.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.homepage.HomeAdapter;
import com.jaltanex.ankitadave.utils.NotificationPreviewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: banners, content rows, View all, and opening an item behind its paid lock. */
public class FragmentHomeTest extends AppTest {

    private static RecyclerView feed(HomeScreen home) {
        homePager(home);
        RecyclerView feed = home.findViewById(R.id.rcv_home);
        // Row 1 must also have a view holder, since the tests cast it straight away.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3 && feed.findViewHolderForAdapterPosition(1) != null);
        return feed;
    }

    private static View rowItem(RecyclerView feed, int row, int item) {
        RecyclerView contents = ((HomeAdapter.ContentViewHolder) feed.findViewHolderForAdapterPosition(row)).recycler_hotcontest;
        // The inner list binds its items after the row itself, so the test waits until the wanted
        // child exists.
        waitFor(() -> contents.getChildCount() > item);
        return contents.getChildAt(item);
    }

    @Test
    public void bannersRowsAndViewAll() {
        // As a fresh login leaves it: the home screen sets the age from the date of birth.
        Appconstants.AGE_RATE = "0";
        signIn("1990-01-01");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        RecyclerView feed = feed(home);
        HomeAdapter.BannerViewHolder banners = (HomeAdapter.BannerViewHolder) feed.findViewHolderForAdapterPosition(0);
        assertEquals(4, banners.vp_multi_photo.getAdapter().getCount());
        HomeAdapter.ContentViewHolder photos = (HomeAdapter.ContentViewHolder) feed.findViewHolderForAdapterPosition(1);
        assertEquals("Latest photos", photos.txt_title.getText().toString());
        assertEquals(3, photos.recycler_hotcontest.getAdapter().getItemCount());

        photos.txt_view_all.performClick();
        idleFor(100);
        // View all on the photos row switches the home pager to page 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.frag_pager)).getCurrentItem());
    }

    /** A row's holder bound to a row without a bucket, as the feed does when it recycles rows. */
    @Test
    public void aRecycledRowShowsNoOtherRowsItems() {
        signIn("1990-01-01");
        RecyclerView feed = feed(launch(HomeScreen.class, new Intent()));
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        com.jaltanex.ankitadave.models.BucketInnerContent bare = new com.jaltanex.ankitadave.models.BucketInnerContent();
        bare.type = "content";
        bare.name = "Without a bucket";
        bare.contents = new ArrayList<>();
        // Adds a row with no bucket to the end of the feed and binds it into the holder that shows
        // the photos row.
        adapter.add(bare);
        HomeAdapter.ContentViewHolder photos = (HomeAdapter.ContentViewHolder) feed.findViewHolderForAdapterPosition(1);
        adapter.bindViewHolder(photos, adapter.getItemCount() - 1);
        // The row's inner adapter is cleared and View all is hidden, so no photos from the earlier
        // binding stay visible.
        assertEquals(null, photos.recycler_hotcontest.getAdapter());
        assertEquals(View.GONE, photos.txt_view_all.getVisibility());
    }

    @Test
    public void adultContentIsLeftOutBelowEighteen() {
        // Age 16 with a 2010 birth date leaves out the adult photo, so the row holds 2 items
        // instead of 3.
        Appconstants.AGE_RATE = "16";
        signIn("2010-01-01");
        RecyclerView feed = feed(launch(HomeScreen.class, new Intent()));
        assertEquals(2, ((HomeAdapter.ContentViewHolder) feed.findViewHolderForAdapterPosition(1)).recycler_hotcontest.getAdapter().getItemCount());
    }

    @Test
    public void paidItemStaysLockedUntilBoughtWithCoins() {
        Appconstants.AGE_RATE = "30";
        Store.User user = signIn("1990-01-01");
        user.coins = 100;
        HomeScreen home = launch(HomeScreen.class, new Intent());
        RecyclerView feed = feed(home);
        // Row 1, item 1 is p2, the paid photo, which shows a lock icon.
        View studioShoot = rowItem(feed, 1, 1);
        assertEquals(View.VISIBLE, studioShoot.findViewById(R.id.iv_lock).getVisibility());

        studioShoot.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog paid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) paid.findViewById(android.R.id.message)).getText().toString().contains("25 coins"));
        paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the server to record p2 and for the rebound item to hide its lock, since the
        // lock can clear only after the purchase returns.
        waitFor(() -> user.purchases.contains("p2") && rowItem(feed, 1, 1).findViewById(R.id.iv_lock).getVisibility() == View.GONE);
        // 100 coins minus the 25-coin price leaves 75.
        assertEquals(75, user.coins);
    }

    @Test
    public void freeItemsOpenInThePreviewOrThePlayer() {
        Appconstants.AGE_RATE = "30";
        signIn("1990-01-01");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        RecyclerView feed = feed(home);
        rowItem(feed, 1, 0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);

        // Scrolls so that row 2 gets a holder before its item is read.
        feed.scrollToPosition(2);
        idleFor(100);
        rowItem(feed, 2, 0).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        nextStarted(home, ExoplayerPlayListView.class);
    }
}
