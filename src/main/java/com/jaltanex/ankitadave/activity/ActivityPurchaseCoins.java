/*
 * Drives coin purchases through one IabHelper billing session. Once setup succeeds, a receiver for
 * Play purchase broadcasts is registered and purchases already owned are reconciled. A new
 * purchase is first written to SQLite table 7, then sent to the server by verify. Only a server
 * success or a 400 answer deletes that record and consumes the Play purchase; any other answer
 * leaves both for the next reconciliation. onDestroy unregisters the receiver and disposes the
 * helper.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentDiamonds;
import com.jaltanex.ankitadave.models.coinpackages.CoinPackages;
import com.jaltanex.ankitadave.models.coinpackages.InAppOrderStatus;
import com.jaltanex.ankitadave.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.util.IabBroadcastReceiver;
import com.jaltanex.ankitadave.util.IabException;
import com.jaltanex.ankitadave.util.IabHelper;
import com.jaltanex.ankitadave.util.Purchase;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Buys coins: a package is paid through Play billing, kept in SQLite table 7 until the server
 * has verified it, then credited and consumed.
 */
public class ActivityPurchaseCoins extends RazrActivity implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * One billing session for the life of this screen, created in onCreate and disposed in
     * onDestroy.
     */
    private IabHelper iabHelper;
    /**
     * Stays null when billing setup fails, which is why onDestroy checks it before unregistering.
     */
    private IabBroadcastReceiver broadcastReceiver;
    private CustomProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_coins);
        Utils.setupToolbar(this, findViewById(R.id.toolbar), true, getString(R.string.str_buy_coins));
        progressBar = new CustomProgressBar(this, "Loading...");
        // Only on a fresh start. After recreation, the fragment manager restores the existing
        // FragmentDiamonds, and replacing it would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, new FragmentDiamonds()).commit();
        }
        iabHelper = new IabHelper(this);
        // Setup is asynchronous. The receiver and the reconciliation wait for its success, and
        // neither runs if it fails.
        iabHelper.startSetup(result -> {
            if (result.isSuccess()) {
                // Purchases made outside the app (e.g. a redeemed code) are announced by Play.
                broadcastReceiver = new IabBroadcastReceiver(this);
                registerReceiver(broadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));
                // Reconciling right after setup catches purchases left unverified by an earlier
                // run.
                verifyOwnedPurchases();
            }
        });
    }

    @Override
    public void receivedBroadcast() {
        verifyOwnedPurchases();
    }

    /**
     * A purchase paid but not yet credited (the app stopped in between) is verified again. One
     * whose record is gone was credited already (e.g. by the splash) and is only consumed.
     */
    private void verifyOwnedPurchases() {
        try {
            // Pending records are read once, then matched by order id against every purchase Play
            // reports as owned.
            List<InAppPurchasePackageData> pending = SqliteDBHandler.getInstance().readAllData(7);
            for (Purchase purchase : iabHelper.queryInventory().getAllPurchases()) {
                InAppPurchasePackageData record = null;
                for (InAppPurchasePackageData data : pending) {
                    // The loop has no break, so if two pending rows share an order id, the last
                    // one is used.
                    if (purchase.getOrderId().equals(data.vendor_order_id)) {
                        record = data;
                    }
                }
                if (record != null) {
                    // A purchase with a local record is sent to the server again; it is consumed
                    // only after the answer.
                    verify(record, purchase);
                } else {
                    // A purchase owned with no pending record is consumed with no server call,
                    // which lets its SKU be bought again. The consume result is ignored.
                    iabHelper.consumeAsync(purchase, (consumed, result) -> {
                    });
                }
            }
        } catch (IabException e) {
            // queryInventory throws on failure, and the whole reconciliation is then abandoned
            // with a toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the Play purchase flow for one package, passing the user token as the flow's extra
     * data.
     */
    public void purchase(CoinPackages.CoinPackage pack) {
        MoEngageUtil.actionPurchaseCoinsSpecificPackage(pack.sku);
        iabHelper.launchPurchaseFlow(this, pack.sku, SingletonUserInfo.getInstance().getUserToken(), (result, purchase) -> {
            // On cancellation or error, Play's response code is logged and the message shown.
            // Nothing is stored.
            if (result.isFailure()) {
                MoEngageUtil.actionPurchaseCoins(pack.sku, "Failed", result.getResponse(), result.getMessage());
                Utils.singleBtnMsgDialog(this, result.getMessage());
                return;
            }
            MoEngageUtil.actionPurchaseCoins(pack.sku, "Success", "");
            // The record copies everything verify needs, so a later reconciliation can resend it
            // from SQLite alone, without the package object.
            InAppPurchasePackageData data = new InAppPurchasePackageData();
            data.package_id = pack._id;
            data.transaction_price = pack.price;
            data.currency_code = pack.currency_code;
            data.vendor_order_id = purchase.getOrderId();
            data.app_package_name = purchase.getPackageName();
            data.package_sku = purchase.getSku();
            data.purchase_key = purchase.getToken();
            // Written before the network call, so a crash or a failed request still leaves the
            // paid purchase on record for verifyOwnedPurchases.
            SqliteDBHandler.getInstance().insertData(7, data);
            verify(data, purchase);
        });
    }

    /**
     * Sends a stored record to the purchase endpoint. Each map key matches the record field of the
     * same name.
     */
    private void verify(InAppPurchasePackageData data, Purchase purchase) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_id", data.package_id);
        params.put("transaction_price", data.transaction_price);
        params.put("currency_code", data.currency_code);
        params.put("vendor_order_id", data.vendor_order_id);
        params.put("app_package_name", data.app_package_name);
        params.put("package_sku", data.package_sku);
        params.put("purchase_key", data.purchase_key);
        progressBar.show();
        PostApiClient.get().purchaseInAppPackage(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<InAppOrderStatus>() {
            @Override
            public void onResponseSuccess(Response<InAppOrderStatus> response) {
                progressBar.dismiss();
                MoEngageUtil.actionPurchaseCoinsApi(data.package_sku, "Success", "");
                // The record is deleted before the consume, so a reconciliation that runs
                // meanwhile treats this purchase as credited and only consumes it.
                SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(data.vendor_order_id);
                // The coin total returned by the server becomes the wallet balance. The
                // balanceUpdated broadcast below tells any listening receiver that it changed.
                SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                iabHelper.consumeAsync(purchase, (consumed, result) -> {
                });
                sendBroadcast(new Intent("balanceUpdated"));
                // The dialog text is formatted with the coin count from the same response.
                Utils.singleBtnMsgDialog(ActivityPurchaseCoins.this, getString(R.string.str_coins_added, response.body().data.coins));
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                progressBar.dismiss();
                MoEngageUtil.actionPurchaseCoinsApi(data.package_sku, "Failed", message);
                // A refused transaction (e.g. one verified already) goes, and Play's purchase is
                // consumed; any other failure is tried again later.
                if (statusCode == 400) {
                    SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(data.vendor_order_id);
                    iabHelper.consumeAsync(purchase, (consumed, result) -> {
                    });
                }
                // Every failure, 400 or not, ends in this dialog.
                Utils.singleBtnMsgDialog(ActivityPurchaseCoins.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Disposing ends the billing session; the helper is not used again after this.
        iabHelper.dispose();
        super.onDestroy();
    }
}
