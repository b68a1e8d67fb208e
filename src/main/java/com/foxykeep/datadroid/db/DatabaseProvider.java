/*
 * Exposes the cache table through a content provider, so other code reaches it by a content URI
 * rather than by holding the database. onCreate builds the helper and a shared URI matcher that
 * recognises only authority/DATADROID_CACHE. Every other method matches the URI first and rejects
 * anything else. Writes notify observers of the URI, and query registers its cursor for those
 * notifications. Except in getType, errors are logged and reported as 0 or null instead of being
 * thrown.
 */
package com.foxykeep.datadroid.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * {@link ContentProvider} for querying and managing local {@link SQLiteDatabase} database.
 */
public class DatabaseProvider extends ContentProvider {

    public static final String TAG = "DatabaseProvider";

    public static final String DATABASE_PROVIDER = ".Datadroid.DatabaseProvider";

    public static final String CONTENT = "content://";

    public static final String SLASH = "/";

    public static final String UNKNOWN_URI = "Unknown URI ";

    /**
     * Static and shared by all instances. It is built once, from the authority of the first
     * instance whose onCreate runs.
     */
    private static UriMatcher sUriMatcher;

    public static final int CACHE = 1;

    private DBHelper mDbHelper;

    public String mAuthority;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            switch (sUriMatcher.match(uri)) {
                // CACHE is the only code the matcher can return besides NO_MATCH.
                case CACHE:
                    int result = db.delete(DBHelper.TABLE_CACHE, selection, selectionArgs);
                    // Notifying after the delete lets cursors that query registered on this URI
                    // know to re-read.
                    getContext().getContentResolver().notifyChange(uri, null);
                    return result;

                default:
                	// This is thrown inside the try, so a foreign URI ends as a logged error and a
                	// return of 0 rather than an exception.
                	throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case CACHE:
                // The type reported is simply the table name.
                return DBHelper.TABLE_CACHE;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        try {
            final ContentValues cv;
            if (values != null) {
                // The row is built from a copy, so null values become an empty row rather than a
                // failure.
                cv = new ContentValues(values);
            } else {
                cv = new ContentValues();
            }

            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String table;
            Uri contentUri;

            switch (sUriMatcher.match(uri)) {
            case CACHE:
                table = DBHelper.TABLE_CACHE;
                contentUri = Uri.parse(CONTENT + mAuthority + SLASH + DBHelper.TABLE_CACHE);
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }

            // replace performs an insert-or-replace, and url is the primary key, so saving the
            // same URL twice leaves one row. A failed write returns -1, which skips the branch
            // below and ends in null.
            long rowId = db.replace(table, null, cv);
            if (rowId > 0) {

                Uri insertUri = ContentUris.withAppendedId(contentUri, rowId);
                getContext().getContentResolver().notifyChange(insertUri, null);

                return insertUri;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    @Override
    public boolean onCreate() {

        mDbHelper = new DBHelper(getContext());

        mAuthority = getAuthority(getContext());

        // Only the first instance fills the matcher. Later instances reuse it as built.
        if (sUriMatcher == null) {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            sUriMatcher.addURI(mAuthority, DBHelper.TABLE_CACHE, CACHE);
        }

        return true;
    }

    /**
     * Package name plus the fixed suffix. CacheHelper builds its URIs with this same method, so
     * both sides agree on the authority the manifest must declare for this provider.
     */
    public static String getAuthority(Context context) {
    	return context.getPackageName() + DatabaseProvider.DATABASE_PROVIDER;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            Cursor c;
            switch (sUriMatcher.match(uri)) {
                case CACHE:
                    qb.setTables(DBHelper.TABLE_CACHE);
                    break;
                default:
                    throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }

            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            // Grouping and having are left null, so the caller's projection, selection and sort
            // order are all that shape the result.
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

            // Watch the given URI for changes
            c.setNotificationUri(getContext().getContentResolver(), uri);

            // Return a cursor in which to read the results
            return c;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            String returnedUrl = null;

            switch (sUriMatcher.match(uri)) {
            case CACHE:
                returnedUrl = DBHelper.TABLE_CACHE;
                break;

            default:
                throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }

            // Unlike insert, which notifies on a row URI, update notifies on the table URI it was
            // called with.
            int result = db.update(returnedUrl, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);

            return result;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }
    }
}
