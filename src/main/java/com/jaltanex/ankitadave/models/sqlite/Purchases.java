/*
 * Wraps one string of bought content ids; the setter stores the text as given, without parsing the
 * JSON.
 */
package com.jaltanex.ankitadave.models.sqlite;

/**
 * SQLite table 2: the ids of the contents the user bought, as a JSON list.
 */
public class Purchases {
    public String purchase_content_ids;

    public void setPurchase_content_ids(String purchase_content_ids) {
        this.purchase_content_ids = purchase_content_ids;
    }
}
