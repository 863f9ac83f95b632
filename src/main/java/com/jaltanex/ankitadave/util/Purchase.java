/*
 * Parses a purchase's JSON once in the constructor, which throws JSONException on bad text, then
 * reads each field on demand with optString, which gives an empty string for a missing key rather
 * than null.
 */
package com.jaltanex.ankitadave.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product bought through Play billing.
 */
public class Purchase {
    private final JSONObject json;

    public Purchase(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getToken() {
        return json.optString("purchaseToken");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }
}
