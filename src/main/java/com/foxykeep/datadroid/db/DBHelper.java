/*
 * Owns the SQLite file behind the cache provider. It holds one table with a result text, a
 * timestamp and a URL that is the primary key, so each URL has at most one row. The schema strings
 * also give callers their column names.
 */
package com.foxykeep.datadroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String TAG = "DBHelper";

    // DataBase informations
    private static final int DATABASEVERSION = 1;

    private static final String DATABASENAME = "datadroid_cache.db";

    // Categories constants
    public static final String TABLE_CACHE = "DATADROID_CACHE";

    // Column names
    public static final String REQUEST_RESULT = "result";
    public static final String REQUEST_TIMESTAMP = "timestamp";
    public static final String REQUEST_URL = "url";

    // Database structure
    // Requests
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    /**
     * Making url the PRIMARY KEY is what lets the provider's replace call overwrite an existing
     * URL's row instead of adding a second one.
     */
    public static final String CREATETABLE_CACHE = "CREATE TABLE " +
            TABLE_CACHE +
            "(" +
            REQUEST_TIMESTAMP + " BIGINT, " +
            REQUEST_URL + " VARCHAR(255) PRIMARY KEY, " +
            REQUEST_RESULT + " TEXT);";

    /**
     * Projection of all three cache columns, in the order url, result, timestamp.
     */
    public static final String[] PARAMS_CACHE = new String[] {
            REQUEST_URL, REQUEST_RESULT, REQUEST_TIMESTAMP
    };

    public DBHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create all the tables
        db.execSQL(CREATETABLE_CACHE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delete all the tables and recreate them
        try {
            // Dropping the table discards every cached row. A failure here is ignored so that
            // onCreate still rebuilds the table.
            db.execSQL(DROP_TABLE + TABLE_CACHE);
        } catch (Exception e) {
            // Ignore
        }

        onCreate(db);
    }

}
