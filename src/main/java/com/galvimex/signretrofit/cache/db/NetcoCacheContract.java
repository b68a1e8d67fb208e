/*
 * Defines the cache table's content URI, table name and column names, plus the SQL that creates
 * it.
 */
package com.galvimex.signretrofit.cache.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class NetcoCacheContract {
    /**
     * Computed once, when this class is first loaded, from the authority set by
     * NetcoCacheProvider.init, so init must run before any code touches this class.
     */
    public static final Uri BASE_URI = new Uri.Builder().scheme("content")
            .authority(NetcoCacheProvider.getAUTHORITY()).build();

    interface Tables {
        String CACHE_DATA = "cache_data";
    }

    public static class CacheDataContract implements BaseColumns, CacheDataColumns {
        public static final String PATH = "cacheData";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);

        public static String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.CACHE_DATA + " ("
                + _ID + " INTEGER PRIMARY KEY, "
                + URL + " TEXT UNIQUE, "
                + LAST_MODIFIED + " TEXT, "
                + CONTENT + " TEXT " +
                " )";
    }

    private interface CacheDataColumns {
        public String URL = "reques_url";
        public String LAST_MODIFIED = "last_modified";
        public String CONTENT = "content";
    }
}
