/*
 * Stores app objects in a local SQLite database, one table per number in TABLES, each row holding
 * a Gson-serialized object in its data column. insertData writes a row and, for tables listed in
 * KEYS, copies the named public field into item_key so rows can be looked up by it. read and its
 * callers parse rows back by table number, oldest first. initialize must run before getInstance is
 * used, since getInstance returns the one instance it created and null before that.
 */
package com.jaltanex.ankitadave.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.jaltanex.ankitadave.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.ankitadave.models.sqlite.Likes;
import com.jaltanex.ankitadave.models.sqlite.Purchases;
import com.jaltanex.ankitadave.models.sqlite.PurchaseContent;
import com.jaltanex.ankitadave.models.sqlite.Stickers;
import com.jaltanex.ankitadave.models.sqlite.TopFansLeaderboard;
import com.jaltanex.ankitadave.models.sqlite.VideoBucketContentsData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local tables, by number. Each row keeps one object as JSON, with a key to find it by.
 */
public class SqliteDBHandler extends SQLiteOpenHelper {
    /**
     * Table number to the model class its rows are parsed into; onCreate makes table_N for each
     * key.
     */
    private static final SparseArray<Class<?>> TABLES = new SparseArray<>();
    /**
     * Table number to the public field copied into item_key; only tables 3 and 7 have one, so
     * other rows leave item_key null.
     */
    private static final SparseArray<String> KEYS = new SparseArray<>();
    private static SqliteDBHandler instance;
    private final Gson gson = new Gson();

    static {
        TABLES.put(1, Likes.class);
        TABLES.put(2, Purchases.class);
        TABLES.put(3, PurchaseContent.class);
        KEYS.put(3, "_id");
        TABLES.put(6, VideoBucketContentsData.class);
        TABLES.put(7, InAppPurchasePackageData.class);
        KEYS.put(7, "vendor_order_id");
        TABLES.put(12, TopFansLeaderboard.class);
        TABLES.put(14, Stickers.class);
    }

    private SqliteDBHandler(Context context) {
        // Database file razr.db at schema version 1; onCreate runs only when the file does not
        // exist yet.
        super(context, "razr.db", null, 1);
    }

    /**
     * Called by the application when it starts.
     */
    public static void initialize(Context context) {
        instance = new SqliteDBHandler(context);
    }

    public static SqliteDBHandler getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table gets the same three columns; SparseArray keeps keys sorted, so tables are
        // created in the order 1, 2, 3, 6, 7, 12, 14.
        for (int i = 0; i < TABLES.size(); i++) {
            db.execSQL("CREATE TABLE table_" + TABLES.keyAt(i) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_key TEXT, data TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertData(int table, Object row) {
        ContentValues values = new ContentValues();
        // insert never replaces, so the same object inserted twice gives two rows.
        values.put("data", gson.toJson(row));
        if (KEYS.get(table) != null) {
            try {
                // getField finds only public fields, and a null field value is stored as the
                // string "null".
                values.put("item_key", String.valueOf(row.getClass().getField(KEYS.get(table)).get(row)));
            } catch (ReflectiveOperationException e) {
                // A missing field surfaces as IllegalArgumentException and nothing is written.
                throw new IllegalArgumentException(e);
            }
        }
        // A table number with no table makes insert fail and return -1 rather than throw.
        getWritableDatabase().insert("table_" + table, null, values);
    }

    public <T> List<T> readAllData(int table) {
        return read(table, null, null);
    }

    private <T> List<T> read(int table, String selection, String[] args) {
        List<T> rows = new ArrayList<>();
        // Ordered by _id, which is insertion order; a table number with no table makes query
        // throw.
        try (Cursor cursor = getReadableDatabase().query("table_" + table, new String[]{"data"}, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // The cast is unchecked: T must match the class TABLES holds for that table, or
                // the caller gets ClassCastException when using an element.
                rows.add((T) gson.fromJson(cursor.getString(0), TABLES.get(table)));
            }
        }
        return rows;
    }

    public PurchaseContent getContentPurchaseDataById(String contentId) {
        // item_key of table 3 holds the purchase's _id; if one id was inserted more than once, the
        // earliest row wins.
        List<PurchaseContent> rows = read(3, "item_key = ?", new String[]{contentId});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The fan of the month; an empty record when none is stored.
     */
    public TopFansLeaderboard getTopFanLeaderBoard() {
        // Both leaderboard methods read all of table 12 and split it on isFanOfMonth.
        for (TopFansLeaderboard fan : this.<TopFansLeaderboard>readAllData(12)) {
            if (fan.isFanOfMonth) {
                return fan;
            }
        }
        return new TopFansLeaderboard();
    }

    /**
     * The leaderboard, in the server's order, without the fan of the month.
     */
    public List<TopFansLeaderboard> getTopFanLeaderBoardList() {
        List<TopFansLeaderboard> fans = new ArrayList<>();
        for (TopFansLeaderboard fan : this.<TopFansLeaderboard>readAllData(12)) {
            if (!fan.isFanOfMonth) {
                fans.add(fan);
            }
        }
        return fans;
    }

    public void deleteAllData(int table) {
        // Rows go but the table stays, and AUTOINCREMENT keeps counting _id from where it was.
        getWritableDatabase().delete("table_" + table, null, null);
    }

    public void deleteInAppConsumePkgByVendorId(String vendorId) {
        // Matches item_key, which insertData filled from vendor_order_id.
        getWritableDatabase().delete("table_7", "item_key = ?", new String[]{vendorId});
    }
}
