/*
 * Coin packages, each with its billing sku, coin count and price. Price stays a string with a
 * separate currency code, while coins is a long.
 */
package com.jaltanex.ankitadave.models.coinpackages;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin packages sold through Play billing.
 */
public class CoinPackages {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public List<CoinPackage> list = new ArrayList<>();
    }

    public static class CoinPackage {
        public String _id;
        public String sku;
        public long coins;
        public String price;
        public String currency_code;
    }
}
