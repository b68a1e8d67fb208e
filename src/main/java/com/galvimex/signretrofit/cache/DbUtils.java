/*
 * Stores and reads cached response bodies through the content provider at
 * CacheDataContract.CONTENT_URI, one row per request URL. saveCacheData writes URL, body and
 * Last-Modified, and getCachedData reads them back into a NetcoCacheData. Both swallow every
 * exception, so a cache failure never reaches the caller.
 */
package com.galvimex.signretrofit.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galvimex.signretrofit.cache.db.NetcoCacheContract;
import com.galvimex.signretrofit.cache.model.NetcoCacheData;

public class DbUtils {
    public static void saveCacheData(Context context, NetcoCacheData data) {
        // Skips null data and data with a null URL or empty content, so an empty body is never
        // stored.
        if (data == null || !data.isValid()) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put(NetcoCacheContract.CacheDataContract.URL, data.getUrl());
            values.put(NetcoCacheContract.CacheDataContract.CONTENT, data.getContent());
            values.put(NetcoCacheContract.CacheDataContract.LAST_MODIFIED, data.getLastModified());

            // The URL column is UNIQUE and the provider inserts with CONFLICT_REPLACE, so saving
            // an already stored URL replaces its row.
            context.getContentResolver().insert(NetcoCacheContract.CacheDataContract.CONTENT_URI, values);
        } catch (Exception ignored) {
        }
    }

    public static NetcoCacheData getCachedData(Context context, String request) {
        NetcoCacheData data = null;
        if (request == null) {
            return data;
        }

        try {
            Cursor cursor = context.getContentResolver().query(NetcoCacheContract.CacheDataContract.CONTENT_URI, null,
                    NetcoCacheContract.CacheDataContract.URL + " = ?", new String[] {request}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String content = CursorUtils.getString(cursor, NetcoCacheContract.CacheDataContract.CONTENT);
                    String lastModified = CursorUtils.getString(cursor,
                            NetcoCacheContract.CacheDataContract.LAST_MODIFIED);

                    // Because the URL is unique, at most one row matches; the request string is
                    // reused as the URL of the result.
                    data = new NetcoCacheData(request, content, lastModified);
                }

                cursor.close();
            }
        } catch (Exception ignored) {
        }

        // Null when request is null, no row matches, the cursor is null or anything throws.
        return data;
    }
}
