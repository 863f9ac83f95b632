/*
 * Plain holder of a bought item's id, type and picture fields, all public strings with no
 * behaviour.
 */
package com.jaltanex.ankitadave.models.sqlite;

/**
 * A content item the user bought, with the pictures it unlocks.
 */
public class PurchaseContent {
    public String _id;
    public String type;
    public String photo_thumb;
    public String photo_small;
    public String portrait_photo_thumb;
}
