/*
 * Opens the netco_cache.db SQLite database at version 1 and creates the cache table from the
 * contract's SQL on first open.
 */
package com.galvimex.signretrofit.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NetcoCacheDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "netco_cache.db";
    public static final int DB_VERSION = 1;

    public NetcoCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS in that SQL makes running it against an existing table harmless.
        db.execSQL(NetcoCacheContract.CacheDataContract.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // We have a single version of the DB
    }
}
