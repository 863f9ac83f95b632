/*
 * Drives the home activity under Robolectric against the test server's store. Each test signs a
 * user in, launches HomeScreen and reaches its pager fragment through homePager, then checks the
 * header, the bucket pages and tabs, the remote-config banner, the upcoming-call strip and the
 * pages other screens switch to. The remote-config CONSOLE is a static map shared by every test,
 * so clearConsole empties it after each one. Appconstants.DeepLink is also static and is reset in
 * a finally block. Store data is changed only while holding the store's monitor.
 */
package com.jaltanex.ankitadave.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.activity.WebLinkActivity;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.fragment.FragmentCelebyte;
import com.jaltanex.ankitadave.fragment.FragmentCustomViewPager;
import com.jaltanex.ankitadave.fragment.FragmentDirectLine;
import com.jaltanex.ankitadave.fragment.FragmentPrivateCall;
import com.jaltanex.ankitadave.fragment.FragmentShutterUp;
import com.jaltanex.ankitadave.fragment.FragmentSocialFeeds;
import com.jaltanex.ankitadave.fragment.FragmentVideos;
import com.jaltanex.ankitadave.homepage.FragmentHome;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.wardrobe.FragmentWardrobeNew;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen, its header, its bucket pages and what other screens ask of it. */
public class HomeScreenTest extends AppTest {

    /**
     * Runs after every test because CONSOLE is static: values put by one test would otherwise
     * still be there when the next test fetches the config.
     */
    @After
    public void clearConsole() {
        FirebaseRemoteConfig.CONSOLE.clear();
    }

    @Test
    public void headerAndOnePagePerBucket() {
        // signIn returns the server's record for the user, so a field set on it afterwards, like
        // xp, is what the app loads.
        Store.User user = signIn("1990-01-01");
        user.xp = 42;
        HomeScreen home = launch(HomeScreen.class, new Intent());
        FragmentCustomViewPager pager = homePager(home);
        // The name is checked at once, but the XP count is waited for because it is filled in
        // after launch rather than with the header.
        assertEquals("Asha", HomeScreen.tvUserName.getText().toString());
        waitFor(() -> HomeScreen.tvXpCount.getText().toString().equals("42"));

        // Page classes are compared, not instances, so the test fixes the order of the eight
        // buckets: home first, wardrobe last.
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment page : pager.getFragmentList()) {
            pages.add(page.getClass());
        }
        assertEquals(Arrays.asList(FragmentHome.class, FragmentShutterUp.class, FragmentVideos.class, FragmentSocialFeeds.class,
                FragmentCelebyte.class, FragmentDirectLine.class, FragmentPrivateCall.class, FragmentWardrobeNew.class), pages);
        // Each tab carries a custom view. Index 2 is the third page, FragmentVideos, so its label
        // must read Videos.
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Videos", ((android.widget.TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
    }

    @Test
    public void lowBalanceBannerAndShopButtonFollowTheRemoteConfig() {
        // The values are set before fetching. fetch(0), with no cache time, followed by
        // activateFetched makes them live before the activity reads them. A threshold of 50
        // against a balance of 20 puts the user below it, so the banner must show with the
        // configured message.
        FirebaseRemoteConfig.CONSOLE.put("low_balance_alert_key", "50");
        FirebaseRemoteConfig.CONSOLE.put("low_balance_alert_msg", "Only a few coins left");
        FirebaseRemoteConfig.CONSOLE.put("isWebEnabled", "true");
        FirebaseRemoteConfig.CONSOLE.put("web_url", "http://shop.example/");
        RazrApplication.mFirebaseRemoteConfig.fetch(0);
        RazrApplication.mFirebaseRemoteConfig.activateFetched();
        signIn("1990-01-01").coins = 20;
        HomeScreen home = launch(HomeScreen.class, new Intent());
        homePager(home);
        View banner = home.findViewById(R.id.layoutBalanceAlert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Only a few coins left", ((android.widget.TextView) home.findViewById(R.id.tvMsgTitle)).getText().toString());
        // Closing sets the banner to GONE, not INVISIBLE, so it no longer takes space.
        home.findViewById(R.id.ibClose).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // With isWebEnabled true, the shop icon starts WebLinkActivity and passes web_url
        // unchanged as the webURL extra.
        home.findViewById(R.id.ivEcommerce).performClick();
        assertEquals("http://shop.example/", nextStarted(home, WebLinkActivity.class).getStringExtra("webURL"));
    }

    @Test
    public void upcomingCallsShowInTheStrip() {
        Store.User user = signIn("1990-01-01");
        // Eleven accepted ten-minute calls, on days 2 through 12 in the India zone. A count of 11
        // holds only if everything beyond the first page is loaded too.
        synchronized (server.store) {
            // Two pages of them.
            for (int day = 2; day <= 12; day++) {
                server.store.bookCall(user, LocalDateTime.now(ZoneId.of("Asia/Kolkata")).plusDays(day), 10, "accepted");
            }
        }
        // An ActivityController is built here instead of using launch, so the test can drive pause
        // and resume itself.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup();
        RecyclerView strip = controller.get().findViewById(R.id.rv_video_call);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 11);
        // The first adapter is kept so that the reload can be detected as a new adapter object
        // rather than only a changed count.
        RecyclerView.Adapter<?> first = strip.getAdapter();
        // Coming back to the home screen reloads the strip.
        controller.pause().resume();
        waitFor(() -> strip.getAdapter() != first);
        // A short idle lets the new adapter's data settle. After the reload the count must still
        // be exactly 11, not doubled or cut to one page.
        idleFor(100);
        assertEquals(11, strip.getAdapter().getItemCount());
    }

    @Test
    public void aPagerBuiltAgainKeepsItsTabs() {
        signIn("1990-01-01");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        com.jaltanex.ankitadave.fragment.FragmentCustomViewPager pager = homePager(home);
        // The page count is recorded before the detach so the rebuilt view can be compared with
        // it.
        int pages = pager.viewPager.getAdapter().getCount();
        // As on a return from the back stack: the view is built again, the fragment is not.
        home.getSupportFragmentManager().beginTransaction().detach(pager).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(pager).commitNow();
        assertEquals(pages, pager.viewPager.getAdapter().getCount());
        // The tab layout is looked up in the fragment's rebuilt view. It must have as many tabs as
        // the adapter has pages.
        assertEquals(pages, ((com.google.android.material.tabs.TabLayout) pager.getView().findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void aLinkedBucketOpensOnItsTab() {
        signIn("1990-01-01");
        // The static DeepLink is read at launch. The code videos selects index 2, the same
        // position FragmentVideos has in the page list.
        Appconstants.DeepLink = "videos";
        try {
            assertEquals(2, homePager(launch(HomeScreen.class, new Intent())).viewPager.getCurrentItem());
        } finally {
            // Cleared even when the assert fails, so that later tests open on the home page.
            Appconstants.DeepLink = null;
        }
    }

    @Test
    public void pagesOtherScreensAskFor() {
        signIn("1990-01-01");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        ViewPager pages = homePager(home).viewPager;
        // Each switch is followed by a short idle so the pager's change is applied before
        // getCurrentItem is read. The video-call page is index 6 (FragmentPrivateCall) and
        // shoutouts is index 4 (FragmentCelebyte).
        home.showVideoCallPage();
        idleFor(100);
        assertEquals(6, pages.getCurrentItem());
        home.showShoutoutsPage();
        idleFor(100);
        assertEquals(4, pages.getCurrentItem());
        // Only the code is set on this bucket, and with both positions at zero it is enough to
        // land on the videos page at index 2.
        BucketDetails videos = new BucketDetails();
        videos.code = "videos";
        home.clickOnItem(0, 0, videos);
        idleFor(100);
        assertEquals(2, pages.getCurrentItem());

        // The events arrive asynchronously in an AlertDialog. Two entries are expected, the first
        // starting with Live Q&A.
        home.getUpComingEvents();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView events = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, events.getAdapter().getCount());
        assertTrue(events.getAdapter().getItem(0).toString().startsWith("Live Q&A"));
    }
}
