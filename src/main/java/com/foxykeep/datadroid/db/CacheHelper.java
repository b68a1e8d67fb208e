package com.foxykeep.datadroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;

public class CacheHelper {

    /**
     * Get an URI depending on the given context and URI suffix type.
     * 
     * @param context In order to get the correct new URI.
     * @param uriType The type of the URI wanted.
     * @return An URI based on the content URI of your app defined in your Manifest.
     */
    public static Uri getUri(Context context, String uriType) {
        return Uri.parse(DatabaseProvider.CONTENT + DatabaseProvider.getAuthority(context) +
                DatabaseProvider.SLASH + uriType);
    }

    /**
     * Store the given result in cache
     */
    public static void saveInCache(Context context, String url, String result) {

        // The url is the row key, so a null or empty url stores nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put(DBHelper.REQUEST_RESULT, result);
        values.put(DBHelper.REQUEST_URL, url);
        // Every save stamps the current time, so an update refreshes the age of the entry.
        values.put(DBHelper.REQUEST_TIMESTAMP, TimeAgoHelper.getCurrentTimestamp());

        // The url is the primary key, so this lookup finds at most one row and decides between
        // insert and update.
        Cursor c = context.getContentResolver().query(
                CacheHelper.getUri(context, DBHelper.TABLE_CACHE), DBHelper.PARAMS_CACHE, DBHelper.REQUEST_URL + " = ?",
                new String[] { url },
                null);

        // A null cursor from a failed query goes to insert; the provider inserts with replace, so
        // an existing row is still overwritten.
        if (c == null || c.getCount() == 0) {
            context.getContentResolver().insert(CacheHelper.getUri(context, DBHelper.TABLE_CACHE), values);
        } else {
            context.getContentResolver().update(CacheHelper.getUri(context, DBHelper.TABLE_CACHE),
                    values,
                    DBHelper.REQUEST_URL + " = ?",
                    new String[] { url });
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * Get the result from cache
     */
    public static Bundle getResultFromCache(Context context, String url) {
        // Returns null when no row matches or the query fails; otherwise a Bundle with the stored
        // text under "json" and its save time under "timestamp".
        Cursor c = context.getContentResolver()
                .query(CacheHelper.getUri(context, DBHelper.TABLE_CACHE), DBHelper.PARAMS_CACHE,
                        DBHelper.REQUEST_URL + " = ?", new String[] { url }, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();

            String result = c.getString(c.getColumnIndex(DBHelper.REQUEST_RESULT));
            Bundle bundle = new Bundle();
            bundle.putString("json", result);
            bundle.putLong("timestamp",
                    c.getLong(c.getColumnIndex(DBHelper.REQUEST_TIMESTAMP)));

            c.close();

            return bundle;
        }

        if (c != null) {
            c.close();
        }

        return null;
    }

}
