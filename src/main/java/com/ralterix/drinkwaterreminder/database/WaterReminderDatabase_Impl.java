/*
 * Supplies Room's runtime with the schema and wiring for WaterReminderDatabase. createOpenHelper
 * creates the table on first open and records an identity hash. onOpen hands the opened database
 * to Room and starts change tracking on cups. cupDao creates one DAO per database object, on first
 * use. clearAllTables empties the table inside a transaction.
 */
package com.ralterix.drinkwaterreminder.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation Room's builder loads by name for WaterReminderDatabase: it creates the cups
 * table, tracks it for the LiveData queries and hands out CupDao_Impl.
 */
public final class WaterReminderDatabase_Impl extends WaterReminderDatabase {

    /**
     * Stored in room_master_table when the tables are created, and passed to RoomOpenHelper as
     * both the identity hash and the legacy hash, which Room compares when opening.
     */
    private static final String IDENTITY_HASH = "cups-1";

    private volatile CupDao cupDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // Columns mirror Cup. id is assigned by SQLite, size is NOT NULL because it is an
                // int, and type and date may be null; date holds the text DateConverter writes.
                db.execSQL("CREATE TABLE IF NOT EXISTS `cups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `size` INTEGER NOT NULL, `date` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room keeps its metadata in the row with id 42. INSERT OR REPLACE keeps that row
                // single.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `cups`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Runs on every open. mDatabase is the handle Room's queries use, and the
                // invalidation tracker needs the database to watch writes to cups.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only cups is watched, matching the single entity.
        return new InvalidationTracker(this, "cups");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the transaction back.
            beginTransaction();
            db.execSQL("DELETE FROM `cups`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public CupDao cupDao() {
        // Double-checked locking: the volatile field lets a thread see a fully built DAO without
        // taking the lock, and the second check inside the lock stops two threads from each
        // creating one.
        if (cupDao == null) {
            synchronized (this) {
                if (cupDao == null) {
                    cupDao = new CupDao_Impl(this);
                }
            }
        }
        return cupDao;
    }
}
