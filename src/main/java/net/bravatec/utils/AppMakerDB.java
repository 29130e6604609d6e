/*
 * Keeps favourites and coupons in a local SQLite database that is reached through a private
 * SQLiteOpenHelper. Call open() before any query or write, because every method except clear()
 * uses mDb directly and fails with a NullPointerException while it is null. clear() opens the
 * database itself when needed. Favourites are unique per item id and type pair, and coupons are
 * unique per coupon id. The add and update methods rely on those table constraints instead of
 * checking first.
 */
package net.bravatec.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.apis.Coupon;

/**
 * Device database of favourites (item id and tab type) and coupons.
 */
public class AppMakerDB {
    private static final String DATABASE_NAME = "appmaker.db";
    /**
     * Raising this version makes onUpgrade drop both tables and create them again, so every stored
     * favourite and coupon is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private final OpenHelper mHelper;
    /**
     * Null until open(), so isOpen() checks both that the handle exists and that SQLite still has
     * it open.
     */
    private SQLiteDatabase mDb;

    public AppMakerDB(Context context) {
        mHelper = new OpenHelper(context);
    }

    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    public void open() {
        mDb = mHelper.getWritableDatabase();
    }

    /**
     * False when the item is already a favourite.
     */
    public boolean addFavorite(String id, String type) {
        ContentValues values = new ContentValues();
        values.put("item_id", id);
        values.put("type", type);
        // CONFLICT_IGNORE makes a second add of the same pair, such as "42" and "news", return -1
        // against the UNIQUE constraint instead of throwing. The call then returns false and
        // leaves the first row and its _id unchanged.
        return mDb.insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * The types that hold favourites, in the order they were first added.
     */
    public List<String> getFavoriteTitles() {
        List<String> types = new ArrayList<String>();
        // Grouping by type and ordering by the smallest _id puts each type where its oldest
        // remaining row sits. Adding news, photos, news gives news then photos; deleting the first
        // news row moves news after photos.
        Cursor cursor = mDb.rawQuery("SELECT type FROM favorites GROUP BY type ORDER BY MIN(_id)", null);
        try {
            while (cursor.moveToNext()) {
                types.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return types;
    }

    public boolean isFavorite(String id, String type) {
        Cursor cursor = mDb.rawQuery("SELECT 1 FROM favorites WHERE item_id = ? AND type = ?", new String[]{id, type});
        try {
            // moveToFirst is true only when the SELECT 1 matched a row.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void deleteFavorite(String id, String type) {
        mDb.delete("favorites", "item_id = ? AND type = ?", new String[]{id, type});
    }

    public List<Coupon> getCoupons() {
        List<Coupon> coupons = new ArrayList<Coupon>();
        Cursor cursor = mDb.rawQuery("SELECT coupon_id, title, description, image_url, used FROM coupons ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                // used is stored as 1 or 0, so only 1 maps to true.
                coupons.add(new Coupon(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) == 1));
            }
        } finally {
            cursor.close();
        }
        return coupons;
    }

    /**
     * Stores the coupon, replacing the stored one with the same id.
     */
    public void updateCoupon(Coupon coupon) {
        ContentValues values = new ContentValues();
        values.put("title", coupon.getTitle());
        values.put("description", coupon.getDescription());
        values.put("image_url", coupon.getImageUrl());
        values.put("used", coupon.isUsed() ? 1 : 0);
        // update returns the number of rows changed, and zero means the coupon id is new. Only
        // then is coupon_id added and a row inserted, so an existing coupon keeps its _id and its
        // place in getCoupons().
        if (mDb.update("coupons", values, "coupon_id = ?", new String[]{coupon.getId()}) == 0) {
            values.put("coupon_id", coupon.getId());
            mDb.insert("coupons", null, values);
        }
    }

    /**
     * Removes all favourites and coupons.
     */
    public void clear() {
        // Opens on demand, unlike the other methods, so it can run before open().
        if (!isOpen()) open();
        mDb.delete("favorites", null, null);
        mDb.delete("coupons", null, null);
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE constraints here are what addFavorite's ignore-on-conflict and
            // updateCoupon's update-then-insert depend on.
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT NOT NULL, type TEXT NOT NULL, UNIQUE (item_id, type))");
            db.execSQL("CREATE TABLE coupons (_id INTEGER PRIMARY KEY AUTOINCREMENT, coupon_id TEXT NOT NULL UNIQUE, title TEXT, description TEXT, image_url TEXT, used INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS favorites");
            db.execSQL("DROP TABLE IF EXISTS coupons");
            onCreate(db);
        }
    }
}
