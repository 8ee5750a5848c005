/*
 * Stores categories and cards in one SQLite database with two tables, linked by card.category_id
 * holding a category's id. Categories are added and listed. Cards are added, listed by category,
 * fetched singly, updated and deleted by id. Every card read goes through cards, which turns a
 * WHERE clause and its arguments into Cardgetset objects in id order.
 */
package com.lorlatec.idcard.wallet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlatec.idcard.wallet.Model.CategoryRowModel;
import com.lorlatec.idcard.wallet.Model.Cardgetset;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cardwallet.db";
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_CARD = "card";

    public DatabaseHelper(Context context) {
        // Schema version 1. Raising this number makes the helper call onUpgrade with the old and
        // the new version.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused after a delete, so an id passed around as text names
        // either the same row or no row.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_CARD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image_front BLOB,"
                + " image_back BLOB, category_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int addcategory(String name, int image) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image", image);
        // insert returns the new row id, or -1 on failure. The value is narrowed to int, which is
        // exact while ids stay below 2^31.
        return (int) getWritableDatabase().insert(TABLE_CATEGORY, null, values);
    }

    public ArrayList<CategoryRowModel> getcategory() {
        ArrayList<CategoryRowModel> list = new ArrayList<>();
        // Columns are read by index in the order of this array, so the array and the getters must
        // change together.
        try (Cursor c = getReadableDatabase().query(TABLE_CATEGORY, new String[]{"id", "image", "name"}, null, null,
                null, null, "id")) {
            while (c.moveToNext()) {
                list.add(new CategoryRowModel(c.getInt(0), c.getInt(1), c.getString(2)));
            }
        }
        return list;
    }

    public long addEntry(String name, byte[] imageFront, byte[] imageBack, String categoryId) {
        ContentValues values = cardValues(name, imageFront, imageBack);
        // The category id is put as text into an INTEGER column, and SQLite's type affinity stores
        // a numeric string as an integer.
        values.put("category_id", categoryId);
        return getWritableDatabase().insert(TABLE_CARD, null, values);
    }

    public ArrayList<Cardgetset> getcard(String categoryId) {
        return cards("category_id = ?", categoryId);
    }

    public ArrayList<Cardgetset> getForUpdate(String cardId, String categoryId) {
        // The category is matched as well as the id, so a card id from another category gives an
        // empty list. At most one row can come back, because id is the key.
        return cards("id = ? AND category_id = ?", cardId, categoryId);
    }

    public int updatecard(String cardId, String name, byte[] imageFront, byte[] imageBack) {
        // Overwrites all three fields, so passing a null picture clears the stored one. Returns
        // the number of rows changed, which is 0 for an unknown id.
        return getWritableDatabase().update(TABLE_CARD, cardValues(name, imageFront, imageBack), "id = ?",
                new String[]{cardId});
    }

    public int deletecard(String cardId) {
        // Returns the number of rows removed: 1, or 0 when the id is not found.
        return getWritableDatabase().delete(TABLE_CARD, "id = ?", new String[]{cardId});
    }

    private static ContentValues cardValues(String name, byte[] imageFront, byte[] imageBack) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image_front", imageFront);
        values.put("image_back", imageBack);
        return values;
    }

    private ArrayList<Cardgetset> cards(String selection, String... args) {
        ArrayList<Cardgetset> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_CARD, new String[]{"id", "name", "image_front", "image_back"},
                selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                // getBlob gives null for a NULL column, and CardListAdapter relies on that to fall
                // back to the back picture.
                list.add(new Cardgetset(c.getInt(0), c.getString(1), c.getBlob(2), c.getBlob(3)));
            }
        }
        return list;
    }
}
