/*
 * Checks the coin wallet screens against the test server and a billing service whose answer the
 * tests set. It covers WalletActivity's packages, history and live window, ActivityPurchaseCoins
 * with unpaid and paid purchases, SplashActivity crediting a purchase record already stored
 * locally, and TestWalletActivity refreshing after a balance broadcast. The local records read
 * with readAllData(7) must be empty once a purchase is settled. The billing answer is static, so
 * unpaid is restored after every test.
 */
package com.jaltanex.ankitadave.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.ActivityPurchaseCoins;
import com.jaltanex.ankitadave.activity.SplashActivity;
import com.jaltanex.ankitadave.activity.WalletActivity;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.test.TestWalletActivity;
import com.jaltanex.ankitadave.util.IabBroadcastReceiver;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet, buying coins and the ledger wallet. */
public class WalletTest extends AppTest {

    /**
     * answerPaidForTests sets a static answer, so it is put back to unpaid after every test.
     */
    @After
    public void unpaid() {
        PlayBillingService.answerPaidForTests(false);
    }

    /** The list with that id, once it holds count rows. */
    private static ListView list(Activity activity, int id, int count) {
        // Polls until the view exists and its adapter has exactly count rows. It then looks the
        // view up again to return it, because found cannot leave the lambda.
        waitFor(() -> {
            ListView found = activity.findViewById(id);
            return found != null && found.getAdapter().getCount() == count;
        });
        return activity.findViewById(id);
    }

    @Test
    public void walletShowsPackagesHistoryAndTheLiveWindow() {
        Store.User user = signIn("1990-01-01");
        synchronized (server.store) {
            // One purchase and one spending, each of 100. The purchase history page must show only
            // the purchase.
            server.store.record(user, "purchase", "100 coins", 100);
            server.store.record(user, "spending", "Full concert", 100);
        }
        // The live stream URL is pointed at the test server before launch, so that with IS_LIVE
        // the player window shows.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("pref_live_stream_url", server.url() + "live/stream.m3u8").apply();
        WalletActivity wallet = launch(WalletActivity.class, new Intent().putExtra("IS_LIVE", true));
        ListView packages = list(wallet, R.id.lv_packages, 2);
        assertTrue(((String) packages.getAdapter().getItem(0)).contains("100"));

        waitFor(() -> wallet.findViewById(R.id.relative_container_exoplayer).getVisibility() == View.VISIBLE);
        wallet.findViewById(R.id.iv_closeLiveWindow).performClick();
        assertEquals(View.GONE, wallet.findViewById(R.id.relative_container_exoplayer).getVisibility());

        // The history pages each hold their own type.
        ListView purchases = list(wallet, R.id.lv_history, 1);
        assertTrue(((String) purchases.getAdapter().getItem(0)).contains("100 coins"));
    }

    @Test
    public void unpaidBillingLeavesTheBalance() {
        Store.User user = signIn("1990-01-01");
        ActivityPurchaseCoins shop = launch(ActivityPurchaseCoins.class, new Intent());
        ListView packages = list(shop, R.id.lv_packages, 2);
        // With billing left unpaid, the first pack shows Purchase not completed, leaves the
        // balance at 0 and stores no local record.
        packages.performItemClick(packages, 0, 0);
        waitFor(() -> dialogText().startsWith("Purchase not completed"));
        assertEquals(0, user.coins);
        assertTrue(SqliteDBHandler.getInstance().readAllData(7).isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndCreditedOnce() {
        Store.User user = signIn("1990-01-01");
        ActivityPurchaseCoins shop = launch(ActivityPurchaseCoins.class, new Intent());
        ListView packages = list(shop, R.id.lv_packages, 2);
        // The paid answer is set before the click. The second pack credits 500 both on the server
        // and in SingletonUserInfo, with no local record or Play purchase left over.
        PlayBillingService.answerPaidForTests(true);
        packages.performItemClick(packages, 1, 1);
        waitFor(() -> user.coins == 500 && "500".equals(SingletonUserInfo.getInstance().getWalletBalance()));
        assertTrue(SqliteDBHandler.getInstance().readAllData(7).isEmpty());
        assertTrue(PlayBillingService.getInstance().getPurchases().isEmpty());

        // Play's broadcast of purchase updates finds nothing left to verify.
        shop.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        // Idle time lets any verification run. The balance must stay 500, so the purchase is not
        // credited twice.
        idleFor(500);
        assertEquals(500, user.coins);
    }

    @Test
    public void packCreditedByTheSplashCanBeBoughtAgain() {
        Store.User user = signIn("1990-01-01");
        // A paid record is stored before the splash starts. After 3000 ms of idle time the splash
        // must have credited its 100 coins.
        SqliteDBHandler.getInstance().insertData(7, paidOnPlay());
        launch(SplashActivity.class, new Intent());
        idleFor(3000);
        waitFor(() -> user.coins == 100);

        // The shop consumes Play's purchase, whose record is gone, so the pack sells again.
        ActivityPurchaseCoins shop = launch(ActivityPurchaseCoins.class, new Intent());
        ListView packages = list(shop, R.id.lv_packages, 2);
        PlayBillingService.answerPaidForTests(true);
        // Buying the same first pack again must credit another 100, giving 200.
        packages.performItemClick(packages, 0, 0);
        waitFor(() -> user.coins == 200);
    }

    @Test
    public void ledgerWalletRefreshesAfterABalanceUpdate() {
        Store.User user = signIn("1990-01-01");
        // The wallet starts with a balance of 40 and an empty history. The info button then shows
        // a dialog.
        user.coins = 40;
        ActivityController<TestWalletActivity> controller = Robolectric.buildActivity(TestWalletActivity.class, new Intent()).setup();
        TestWalletActivity wallet = controller.get();
        TextView balance = wallet.findViewById(R.id.tvXpCount);
        waitFor(() -> "40".equals(balance.getText().toString()));
        list(wallet, R.id.lv_history, 0);

        wallet.findViewById(R.id.iv_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The balance and a reward record change together under the store's monitor. The broadcast
        // sets isBalanceUpdated, and pause then resume bring 140 and the reward entry.
        synchronized (server.store) {
            user.coins = 140;
            server.store.record(user, "reward", "Welcome bonus", 100);
        }
        wallet.sendBroadcast(new Intent("balanceUpdated"));
        waitFor(() -> wallet.isBalanceUpdated);
        controller.pause().resume();
        waitFor(() -> "140".equals(balance.getText().toString()));
        assertTrue(((String) list(wallet, R.id.lv_history, 1).getAdapter().getItem(0)).contains("Welcome bonus"));

        // The wallet card opens the coin shop.
        wallet.findViewById(R.id.cv_wallet).performClick();
        nextStarted(wallet, ActivityPurchaseCoins.class);
    }
}
