/*
 * Exposes the cache table through a content provider that answers one URI: the contract's
 * cacheData path under an authority derived from the package name. init registers that authority
 * with the shared static UriMatcher. query and insert match the URI and then run directly against
 * the database from NetcoCacheDbHelper. Any other URI throws UnsupportedOperationException.
 */
package com.galvimex.signretrofit.cache.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class NetcoCacheProvider extends ContentProvider {
    public static final int CODE_CACHE_DATA = 100;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static String AUTHORITY;
    private NetcoCacheDbHelper dbHelper;

    public static void init(Context context) {
        // The null check makes init run once per process: the first Context fixes the authority,
        // and the URI is registered only once. For example, package com.example gives authority
        // com.example.NetcoCache.
        if (AUTHORITY == null) {
            AUTHORITY = context.getPackageName() + ".NetcoCache";

            uriMatcher.addURI(AUTHORITY, NetcoCacheContract.CacheDataContract.PATH, CODE_CACHE_DATA);
        }
    }

    public static String getAUTHORITY() {
        return AUTHORITY;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database itself is opened by the first query or
        // insert.
        this.dbHelper = new NetcoCacheDbHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case CODE_CACHE_DATA:
                return database.query(NetcoCacheContract.Tables.CACHE_DATA, projection, selection, selectionArgs, null,
                        null, sortOrder);
            default:
                throw new UnsupportedOperationException("No match uri to insert: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case CODE_CACHE_DATA:
                // CONFLICT_REPLACE removes any row with the same unique URL before inserting, and
                // the id returned by the insert is appended to the URI.
                return ContentUris.withAppendedId(uri, database.insertWithOnConflict(NetcoCacheContract.Tables.CACHE_DATA,
                        null, values, SQLiteDatabase.CONFLICT_REPLACE));
            default:
                throw new UnsupportedOperationException("No match uri to insert: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
