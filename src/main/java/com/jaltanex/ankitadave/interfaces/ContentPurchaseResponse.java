/*
 * Callback for the result of a content purchase at one position.
 */
package com.jaltanex.ankitadave.interfaces;

/**
 * Told whether the user bought the content at the given position.
 */
public interface ContentPurchaseResponse {
    void contentPurchaseResponse(boolean purchaseSuccessful, int position);
}
