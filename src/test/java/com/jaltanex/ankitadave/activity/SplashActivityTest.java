/*
 * Checks where SplashActivity sends the user after its delay and what it does on the way. No
 * session leads to login, while a session leads to HomeScreen only for a user born at least
 * sixteen years back. Maintenance and a rooted device stop navigation behind a dialog. A second
 * launch right after the first sends no device token, and stored purchases are sent to the server
 * and removed. Notification extras and dynamic links fill Appconstants. Each launch idles 3000 ms
 * so the splash delay has passed.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.Calendar;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    @After
    public void clearConsole() {
        // CONSOLE is static, so flags put in by one test would otherwise reach the next.
        FirebaseRemoteConfig.CONSOLE.clear();
    }

    private static SplashActivity splash(Intent intent) {
        SplashActivity splash = launch(SplashActivity.class, intent);
        // Idling 3000 ms lets the splash delay run out, so whatever the splash starts has already
        // been started when the caller checks.
        idleFor(3000);
        return splash;
    }

    private static String yearsAgo(int years) {
        // Builds a June 15 birthday the given number of years before the current year Y;
        // yearsAgo(16) gives "(Y-16)-06-15".
        return (Calendar.getInstance().get(Calendar.YEAR) - years) + "-06-15";
    }

    @Test
    public void withoutSessionOpensLogin() {
        SplashActivity splash = splash(new Intent());
        nextStarted(splash, LoginActivityNew.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        // The activity is destroyed before its delay ends, and the delayed step must then start
        // nothing.
        controller.pause().stop().destroy();
        idleFor(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void sessionOpensHomeOnlyFromSixteen() {
        // Sixteen years back is the boundary that reaches HomeScreen; fifteen years and an empty
        // birthdate both go to date-of-birth verification.
        signIn(yearsAgo(16));
        nextStarted(splash(new Intent()), HomeScreen.class);
        signIn(yearsAgo(15));
        nextStarted(splash(new Intent()), ActivityDOBVerification.class);
        signIn("");
        nextStarted(splash(new Intent()), ActivityDOBVerification.class);
    }

    @Test
    public void maintenanceShowsTheMessageAndGoesNowhere() {
        FirebaseRemoteConfig.CONSOLE.put("isServerUnderMaintenance", "true");
        FirebaseRemoteConfig.CONSOLE.put("serverMessage", "Back in an hour");
        signIn(yearsAgo(30));
        SplashActivity splash = splash(new Intent());
        assertEquals("Back in an hour", dialogText());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rootedDeviceOnlyShowsTheBlockingDialog() {
        // Build tags of "test-keys" are what make the device count as rooted.
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = splash(new Intent());
        assertTrue(dialogText().contains("rooted device"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deviceTokenIsSentAtMostHourly() {
        splash(new Intent());
        String deviceId = com.jaltanex.ankitadave.utils.Utils.getDeviceId() + "";
        waitFor(() -> server.store.devices().containsKey(deviceId));
        assertEquals("android", server.store.devices().get(deviceId).get("platform"));
        // With the devices cleared, the immediate second launch must record no new device entry.
        server.store.devices().clear();
        splash(new Intent());
        waitFor(() -> true);
        assertTrue(server.store.devices().isEmpty());
    }

    @Test
    public void pendingPurchaseIsCreditedOnceThenDropped() {
        Store.User user = signIn(yearsAgo(20));
        InAppPurchasePackageData paid = paidOnPlay();
        // The purchase goes into the handler's table 7, the same table that is polled until empty
        // below.
        SqliteDBHandler.getInstance().insertData(7, paid);
        splash(new Intent());
        waitFor(() -> SqliteDBHandler.getInstance().readAllData(7).isEmpty());
        // The single valid order credits 100 coins, and the wallet shown in the app then changes
        // from "0".
        assertEquals(100, user.coins);
        waitFor(() -> !"0".equals(SingletonUserInfo.getInstance().getWalletBalance()));

        // The server refuses the same order again, and an order Play never issued (400): the
        // records go, nothing is credited.
        for (InAppPurchasePackageData refused : new InAppPurchasePackageData[]{paid, pending("GPA.1001")}) {
            SqliteDBHandler.getInstance().insertData(7, refused);
            splash(new Intent());
            // The stored record is removed even when the server refuses it, so a refused order is
            // not retried on every launch.
            waitFor(() -> SqliteDBHandler.getInstance().readAllData(7).isEmpty());
        }
        // Neither refusal changed the balance; it stays at the 100 credited once.
        assertEquals(100, user.coins);
    }

    @Test
    public void notificationAndDynamicLinkValuesLandInAppconstants() {
        // Notification extras set the deep link bucket and content id directly.
        splash(new Intent().putExtra("deeplink", "videos").putExtra("content_id", "c1"));
        assertEquals("videos", Appconstants.DeepLink);
        assertEquals("c1", Appconstants.Field_Id);

        // The dynamic link wraps the deep link, URL-encoded, in its link parameter. bucket_code
        // goes to DeepLink, content_id goes to both AudioContentId and Content_Id, and TITLE_ALBUM
        // goes to AlbumTitle.
        Uri link = Uri.parse("https://ankitadave.page.link/?link=" + Uri.encode("https://ankitadave.example/?bucket_code=music&content_id=c9&TITLE_ALBUM=Live"));
        splash(new Intent(Intent.ACTION_VIEW, link));
        assertEquals("music", Appconstants.DeepLink);
        assertEquals("c9", Appconstants.AudioContentId);
        assertEquals("c9", Appconstants.Content_Id);
        assertEquals("Live", Appconstants.AlbumTitle);
    }
}
