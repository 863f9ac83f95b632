/*
 * Wraps a PlayBillingService instance fetched in startSetup, which must run before the other calls
 * because they use the service field. Each operation calls the service synchronously on the
 * caller's thread and posts its listener to the main thread with an IabResult; queryInventory
 * instead returns directly or throws IabException. dispose clears the service, so startSetup is
 * needed again before further use.
 */
package com.jaltanex.ankitadave.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

/**
 * In-app billing through the Play Store's billing service: buying a product, the products owned,
 * and consuming one so that it can be bought again.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Descriptions indexed by response codes 0 through 8, read by getResponseDesc.
     */
    private static final String[] RESPONSES = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
            "Invalid arguments provided to API", "Fatal Error during the API action", "Item Already Owned", "Item not owned"};
    /**
     * Keeps the application context rather than the one passed in, so the helper does not hold on
     * to an activity.
     */
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayBillingService service;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Example: 7 gives Item Already Owned, -1002 gives Bad response received, -1005 gives
     * -1005:Unknown IAB Helper Error, and 42 gives 42:Unknown.
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSES.length) {
            return RESPONSES[code];
        }
        if (code == IABHELPER_BAD_RESPONSE) {
            return "Bad response received";
        }
        return code + ":Unknown" + (code <= IABHELPER_ERROR_BASE ? " IAB Helper Error" : "");
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        service = PlayBillingService.getInstance();
        // Setup always reports success, and the listener is posted, so it runs after startSetup
        // has returned.
        main.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String payload, OnIabPurchaseFinishedListener listener) {
        // This one-element array is handed to buy, and its single slot, starting at 0, becomes the
        // code reported to the listener.
        int[] response = new int[1];
        Purchase purchase = null;
        try {
            String json = service.buy(context.getPackageName(), sku, payload, response);
            if (json != null) {
                purchase = new Purchase(json);
            }
        } catch (Exception e) {
            // Any thrown error, including purchase JSON that does not parse, reports -1002 with no
            // purchase, overwriting whatever code buy stored.
            response[0] = IABHELPER_BAD_RESPONSE;
        }
        final Purchase bought = purchase;
        // The message depends only on whether a purchase was parsed, not on the code, so a null
        // purchase with code 0 still reads as not completed.
        main.post(() -> listener.onIabPurchaseFinished(new IabResult(response[0], bought != null ? "Success" : "Purchase not completed"), bought));
    }

    /**
     * Runs synchronously and returns its result directly rather than through a listener.
     */
    public Inventory queryInventory() throws IabException {
        Inventory inventory = new Inventory();
        try {
            for (String json : service.getPurchases()) {
                inventory.addPurchase(new Purchase(json));
            }
        } catch (Exception e) {
            // One bad entry fails the whole query, so no partial inventory is returned.
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing purchases", e);
        }
        return inventory;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Consumes synchronously on the calling thread; only the listener call is posted.
        int response = service.consumePurchase(purchase.getToken());
        main.post(() -> listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku())));
    }

    public void dispose() {
        service = null;
    }
}
