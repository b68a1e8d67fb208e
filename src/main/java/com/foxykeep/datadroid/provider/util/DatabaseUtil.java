/*
 * Builds a CREATE INDEX statement; for table Users and column name it gives create index
 * users_name on Users (name); with only the index name's table part lowercased.
 */
package com.foxykeep.datadroid.provider.util;

import java.util.Locale;

public class DatabaseUtil {
	
	public static String getCreateIndexString(String table, String column) {
		return "create index " + table.toLowerCase(Locale.US) + "_" + column + " on " + table + " (" + column + ");";
	}
	
}
