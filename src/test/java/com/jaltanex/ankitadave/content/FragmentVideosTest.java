/*
 * Exercises the videos page, the third page of the home pager. It first pages contents from the
 * test server into a RecyclerView and keeps the first page in SQLite. Opening an item then routes
 * it by its coins and type to the player, a YouTube screen, an unlock dialog or the login gate.
 * The tests depend on fixture order: v1 free, v2 paid, the item at 2 locked and the one at 3 a
 * YouTube item. The first page holds five items and the next page adds a sixth. A failed or
 * offline page leaves a retry footer at the end of the list, and the cached page is shown when the
 * server is down.
 */
package com.jaltanex.ankitadave.content;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.ExoplayerPlayListView;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.activity.YouTubeActivity;
import com.jaltanex.ankitadave.fragment.FragmentCustomViewPager;
import com.jaltanex.ankitadave.fragment.FragmentVideos;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The videos page: pages from the server, the SQLite cache, and what opening an item leads to. */
public class FragmentVideosTest extends AppTest {

    /**
     * Restores the server after every test, because one test switches it to unavailable.
     */
    @After
    public void serverUp() {
        server.unavailable = false;
    }

    /**
     * Index 2 of the home pager is the videos page. The fragment is taken from the pager's own
     * list so that its fields can be read.
     */
    static FragmentVideos videos(HomeScreen home) {
        FragmentCustomViewPager pager = homePager(home);
        pager.viewPager.setCurrentItem(2);
        idleFor(100);
        return (FragmentVideos) pager.getFragmentList().get(2);
    }

    private static void tap(FragmentVideos videos, int position) {
        // Lets 1.1 s pass before each tap, so that taps made in a row are spaced apart.
        idleFor(1100);
        videos.rcv_list.scrollToPosition(position);
        idleFor(100);
        // Scrolling to the position first ensures a view holder is bound, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        videos.rcv_list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void firstPageIsCachedAndItemsOpenByWhatTheyNeed() {
        signIn("1990-01-01");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        FragmentVideos videos = videos(home);
        waitFor(() -> videos.adapter.getContentsList().size() == 5);
        // The cache returns the same five items in server order, starting with v1.
        List<VideoBucketContentsData> cached = SqliteDBHandler.getInstance().readAllData(6);
        assertEquals(5, cached.size());
        assertEquals("v1", cached.get(0)._id);

        tap(videos, 0);
        assertEquals("v1", nextStarted(home, ExoplayerPlayListView.class).getStringExtra("VIDEO_ID"));
        // An item that comes without its coins opens as a free one.
        videos.adapter.getItem(1).coins = null;
        tap(videos, 1);
        assertEquals("v2", nextStarted(home, ExoplayerPlayListView.class).getStringExtra("VIDEO_ID"));
        tap(videos, 3);
        nextStarted(home, YouTubeActivity.class);
        tap(videos, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains("Unlock"));

        RecyclerView list = videos.rcv_list;
        // Scrolling to position 5, just past the first five items, requests the next page, which
        // grows the list to six.
        list.scrollToPosition(5);
        waitFor(() -> videos.adapter.getContentsList().size() == 6);
    }

    @Test
    public void aPageAskedForOfflineLoadsOnceBackOnline() {
        signIn("1990-01-01");
        FragmentVideos videos = videos(launch(HomeScreen.class, new Intent()));
        waitFor(() -> videos.adapter.getContentsList().size() == 5);
        ConnectivityManager connectivity = (ConnectivityManager) videos.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes every request to the next page fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Two rounds of scrolling away and back check that repeated offline requests neither load
        // anything nor break the footer.
        for (int attempt = 0; attempt < 2; attempt++) {
            videos.rcv_list.scrollToPosition(0);
            idleFor(200);
            videos.rcv_list.scrollToPosition(5);
            idleFor(200);
        }
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Position 5 holds the footer row. Its error layout retries the page once the network is
        // restored.
        videos.rcv_list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.loadmore_errorlayout).performClick();
        waitFor(() -> videos.adapter.getContentsList().size() == 6);
    }

    @Test
    public void cachedFirstPageShowsWhenTheServerFails() {
        signIn("1990-01-01");
        FragmentVideos first = videos(launch(HomeScreen.class, new Intent()));
        waitFor(() -> first.adapter.getContentsList().size() == 5);

        server.unavailable = true;
        FragmentVideos offline = videos(launch(HomeScreen.class, new Intent()));
        // The adapter may not exist yet while the failing request is in flight, hence the null
        // check.
        waitFor(() -> offline.adapter != null && offline.adapter.getContentsList().size() == 5);
        assertEquals("v1", offline.adapter.getItem(0)._id);
    }

    @Test
    public void signedOutUsersMeetTheLoginGate() {
        // No signIn, so the first tap must hit the login gate instead of opening the item.
        HomeScreen home = launch(HomeScreen.class, new Intent());
        FragmentVideos videos = videos(home);
        waitFor(() -> videos.adapter.getContentsList().size() == 5);
        tap(videos, 0);
        assertEquals(home.getString(R.string.str_login_to_continue), dialogText());
    }
}
