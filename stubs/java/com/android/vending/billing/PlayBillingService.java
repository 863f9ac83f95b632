// Stand-in for the Play Store's in-app billing service (a billing service can't be had here). It sells the
// products the app asks for, but answers that nothing was paid: the user never completes a payment. Only a
// test's own call (answerPaidForTests) lets the next purchases through. Purchases are kept until consumed;
// the orders it issued are kept for good, so that the app's server can check a purchase with Play.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final PlayBillingService INSTANCE = new PlayBillingService();
    private static boolean paid;
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private final Map<String, JSONObject> issued = new LinkedHashMap<>();
    private int orders;

    public static void answerPaidForTests(boolean value) {
        paid = value;
    }

    public static PlayBillingService getInstance() {
        return INSTANCE;
    }

    /**
     * The purchase's JSON (orderId, packageName, productId, purchaseTime, purchaseState,
     * developerPayload, purchaseToken), or null with the reason in result[0].
     */
    public synchronized String buy(String packageName, String sku, String developerPayload, int[] result) throws JSONException {
        for (JSONObject purchase : owned.values()) {
            if (purchase.getString("productId").equals(sku)) {
                result[0] = RESULT_ITEM_ALREADY_OWNED;
                return null;
            }
        }
        if (!paid) {
            result[0] = RESULT_USER_CANCELED;
            return null;
        }
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 8) + "-" + (++orders))
                .put("packageName", packageName)
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", developerPayload)
                .put("purchaseToken", UUID.randomUUID().toString());
        // Play keeps owned purchases across app restarts. Here they live only in this process's
        // singleton, so a new run starts with none.
        owned.put(purchase.getString("purchaseToken"), purchase);
        issued.put(purchase.getString("orderId"), purchase);
        result[0] = RESULT_OK;
        // Play returns a signature of the purchase data along with it. None is made here, so only
        // issued() can vouch for a purchase.
        return purchase.toString();
    }

    public synchronized List<String> getPurchases() {
        List<String> purchases = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            purchases.add(purchase.toString());
        }
        return purchases;
    }

    /**
     * Whether Play issued this order, with this token, for this product: what a server asks Play
     * before it credits a purchase.
     */
    public synchronized boolean issued(String orderId, String purchaseToken, String sku) {
        JSONObject purchase = issued.get(orderId);
        return purchase != null && purchase.optString("purchaseToken").equals(purchaseToken)
                && purchase.optString("productId").equals(sku);
    }

    public synchronized int consumePurchase(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
