/*
 * Holds one pending coin purchase as plain public string fields, read and written directly with no
 * accessors or checks.
 */
package com.jaltanex.ankitadave.models.sqlite;

/**
 * SQLite table 7: an in-app coin purchase that the server has not confirmed yet.
 */
public class InAppPurchasePackageData {
    public String package_id;
    public String transaction_price;
    public String currency_code;
    public String vendor_order_id;
    public String app_package_name;
    public String package_sku;
    public String purchase_key;
}
