/*
 * Reads a named String column from the cursor's current row; an unknown column name throws.
 */
package com.galvimex.signretrofit.cache;

import android.database.Cursor;

public class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
