/*
 * Wraps one SQLite table of cups, each row holding an auto-incremented ID, a TYPE text and a SIZE
 * integer, with helpers to insert, read, dump, update and delete rows. Every helper opens the
 * database through getWritableDatabase, which creates the table through onCreate on first use.
 */
package com.ralterix.drinkwaterreminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReminderDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "WaterReminder.db";
    public static final String CUP_TABLE = "cup_table";
    public static final String ID = "ID";
    public static final String DATE = "DATE";
    public static final String TYPE = "TYPE";
    public static final String SIZE = "SIZE";

    public ReminderDatabaseHelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and so discards every stored
        // cup.
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CUP_TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " TYPE TEXT," + " SIZE INTEGER) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CUP_TABLE);
        onCreate(db);
    }

    public boolean insertData(String type, int size) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TYPE, type);
        contentValues.put(SIZE, size);

        // insert returns the new row id, or -1 when the row could not be written.
        long result = db.insert(CUP_TABLE, null, contentValues);

        if (result == -1) {
            return false;
        } else
            return true;
    }

    /**
     * Returns an open cursor, which the caller must close.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + CUP_TABLE, null);
    }

    /**
     * Returns "error" for an empty table; otherwise reads columns by index in creation order: ID,
     * TYPE, SIZE.
     */
    public String getTable() {
        StringBuffer buffer = null;

        Cursor res = getAllData();
        if (res.getCount() == 0) {
            res.close();
            return "error";
        } else {
            buffer = new StringBuffer();
        }

        while (res.moveToNext()) {
            buffer.append("id :" + res.getString(0) + "\n");
            buffer.append("type :" + res.getString(1) + "\n");
            buffer.append("size :" + res.getString(2) + "\n");
        }
        res.close();

        return buffer.toString();
    }

    public boolean updateData(String id, String type, int size) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(TYPE, type);
        contentValues.put(SIZE, size);

        // ID is the primary key, so at most one row matches, and the result is true only when that
        // row exists.
        int count = db.update(CUP_TABLE, contentValues, "ID = ?", new String[]{id});
        return count > 0;
    }

    public Integer deleteData(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of deleted rows, which is 0 when no row has that id.
        return db.delete(CUP_TABLE, "ID = ?", new String[]{id});
    }

}
