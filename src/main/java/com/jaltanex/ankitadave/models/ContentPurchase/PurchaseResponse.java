/*
 * The result of buying content with coins: the purchase record and the remaining coin balance.
 */
package com.jaltanex.ankitadave.models.ContentPurchase;

/**
 * The server's answer to buying a content item with coins: the purchase and the balance left.
 */
public class PurchaseResponse {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public Purchase purchase;
        /**
         * The balance after the purchase, as a string.
         */
        public String coins;
    }

    /**
     * The purchase, with the pictures of the content that it unlocks.
     */
    public static class Purchase {
        public String _id;
        public String content_id;
        public String coins;
        public String type;
        public String photo_thumb;
        public String photo_small;
        public String portrait_photo_thumb;
    }
}
