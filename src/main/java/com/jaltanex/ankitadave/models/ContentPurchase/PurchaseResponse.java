package com.jaltanex.ankitadave.models.ContentPurchase;

/**
 * The server's answer to buying a content item with coins.
 */
public class PurchaseResponse {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public Purchase purchase;
    }

    public static class Purchase {
        public String _id;
        public String coins;
    }
}
