/*
 * Holds one string of bought sticker pack ids, set through the constructor or by direct field
 * access.
 */
package com.jaltanex.ankitadave.models.sqlite;

/**
 * SQLite table 14: the ids of the sticker packs the user bought.
 */
public class Stickers {
    public String purchase_stickers;

    public Stickers(String purchase_stickers) {
        this.purchase_stickers = purchase_stickers;
    }
}
