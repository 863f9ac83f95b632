/*
 * Base class for Robolectric tests that share one local HTTP server for the whole JVM and reset
 * process-wide app state before each test. Its helpers seed server users, sign a user in on the
 * device and drive the main looper until asynchronous answers land. Others inspect started
 * activities and dialogs or build purchase records for Play. Tests hold the store's lock whenever
 * they change it.
 */
package com.jaltanex.ankitadave;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.jaltanex.ankitadave.activity.HomeScreen;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentCustomViewPager;
import com.jaltanex.ankitadave.models.UserData;
import com.jaltanex.ankitadave.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.ankitadave.utils.Utils;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.FacebookRoutes;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app against the stand-in server, started once on a free localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The field is static and never reset, so every test class in the same JVM reuses the first
     * server and its accumulated users.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; url() is read only afterwards, when the
            // address is known.
            server = new ApiServer(0).start();
            System.setProperty("api.base.url", server.url());
            // The agora URL points at the same server under an agora/ path, so one process answers
            // both.
            System.setProperty("agora.api.url", server.url() + "agora/");
            FacebookRoutes.redirectGraphApi();
        }
    }

    /**
     * Robolectric starts no manifest providers; Picasso's gives it its context. Each test starts the
     * looper clock afresh, so the last tap of an earlier test is forgotten, as in a new process, and
     * its Play account owns no purchase.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException, JSONException {
        // Each purchase is a JSON string whose purchaseToken field is the value consumePurchase
        // takes.
        for (String purchase : PlayBillingService.getInstance().getPurchases()) {
            PlayBillingService.getInstance().consumePurchase(new JSONObject(purchase).getString("purchaseToken"));
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jaltanex.ankitadave.com.squareup.picasso");
        // lastClickTime is a static field, hence the null target passed to setLong;
        // getDeclaredField throws if the field is renamed.
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
    }

    /** Runs the main looper until the condition holds; server answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds with a 25 ms sleep give about five seconds of wall time before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            // Idling runs whatever other threads have posted to the main looper so far, so their
            // callbacks take effect before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets time pass on the main looper, e.g. through the splash delay. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view yields an empty string, so the assertion
        // fails on the text rather than on a null pointer.
        return message == null ? "" : message.getText().toString();
    }

    protected static String uniqueEmail() {
        // Eight hex characters of a random UUID keep addresses distinct across tests that share
        // the server's store.
        return "fan-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** A user registered on the server and signed in on the device, as a login leaves them. */
    protected static Store.User signIn(String dob) {
        Store.User user;
        String token;
        // Adding the user, setting the date of birth and logging in all happen under one lock on
        // the store.
        synchronized (server.store) {
            user = server.store.addUser(uniqueEmail(), "secret1", "Asha");
            user.dob = dob;
            token = server.store.login(user);
        }
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the app sees the token immediately.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", token).apply();
        // Only the id, email, first name and date of birth are copied into the device's user
        // details.
        UserData details = new UserData();
        details._id = user._id;
        details.email = user.email;
        details.first_name = user.first_name;
        details.dob = dob;
        SingletonUserInfo.getInstance().setUserDetails(details);
        return user;
    }

    /** A user registered on the server. */
    protected static Store.User registered(String password) {
        synchronized (server.store) {
            return server.store.addUser(uniqueEmail(), password, "Asha");
        }
    }

    protected static void clickSpan(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Fires the first clickable span; text that is not Spanned fails the cast, and text
        // without spans fails on index 0.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** The home screen's bucket pager, once the buckets have come. */
    protected static FragmentCustomViewPager homePager(HomeScreen home) {
        // Both the pager fragment and its viewPager must exist before the pager is returned.
        waitFor(() -> home.fragmentCustomViewPager != null && home.fragmentCustomViewPager.viewPager != null);
        return home.fragmentCustomViewPager;
    }

    /** The 100-coin package's record in table 7 for that order, not yet verified. */
    protected static InAppPurchasePackageData pending(String order) {
        InAppPurchasePackageData data = new InAppPurchasePackageData();
        data.package_id = "pkg100";
        data.package_sku = "coins_100";
        data.transaction_price = "99";
        data.currency_code = "INR";
        data.vendor_order_id = order;
        // Example: order "A1" gives purchase key "token-A1", which paidOnPlay replaces with the
        // token from Play.
        data.purchase_key = "token-" + order;
        return data;
    }

    /** The 100-coin package paid on Play (a test's own call lets it through), as table 7 keeps it until verified. */
    protected static InAppPurchasePackageData paidOnPlay() {
        PlayBillingService.answerPaidForTests(true);
        try {
            // The returned JSON supplies the order id and purchase token that the record keeps.
            JSONObject purchase = new JSONObject(PlayBillingService.getInstance().buy("com.jaltanex.ankitadave", "coins_100", "", new int[1]));
            InAppPurchasePackageData data = pending(purchase.getString("orderId"));
            data.purchase_key = purchase.getString("purchaseToken");
            return data;
        } catch (JSONException e) {
            throw new AssertionError(e);
        } finally {
            // This runs in finally, so later buys are not answered as paid even when the buy or
            // the parsing throws.
            PlayBillingService.answerPaidForTests(false);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
