/*
 * valid_transaction is an int flag, and coins is the balance as a string.
 */
package com.jaltanex.ankitadave.models.coinpackages;

/**
 * The server's check of an in-app purchase.
 */
public class InAppOrderStatus {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public int valid_transaction;
        public String coins;
    }
}
