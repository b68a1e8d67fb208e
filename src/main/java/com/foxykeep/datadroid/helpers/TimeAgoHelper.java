/*
 * Turns the time elapsed since a reference timestamp into a localized "ago" phrase, and supplies
 * current-time helpers. inWordsMillis subtracts the reference from getCurrentTimestamp, derives
 * coarser units by integer division, and picks a string resource from fixed threshold buckets.
 * inWordsSec scales seconds to milliseconds and delegates to inWordsMillis. Numeric phrases are
 * built in the one shared static StringBuilder, which is cleared with setLength(0) before each
 * use.
 */
package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.R;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeAgoHelper {

	/** Logging tag. */
	public static final String TAG = "TimeAgoHelper";
	
	/** Static string that represents GMT */
	public static final String GMT = "GMT";
	private static final String GMT2 = "GMT";
	
	/** Static string builder to be reused by multiple calls */
	public static final StringBuilder sStringBuilder = new StringBuilder();
	
	public static final int TIMEAGOCONSTANT = 0x60;	
	
	public static String inWordsMillis(Context context, long refTime) {
		
		try {
			// Elapsed seconds; a reference in the future gives a negative value, which lands in
			// the first (seconds) bucket.
			final long timeDifference = (getCurrentTimestamp() - refTime) / 1000;
			final long minutes = timeDifference / 60;
			final long hours = minutes / 60;
			final long days = hours / 24;
			// Months are 30-day blocks and years are 12 of those (360 days), so 400 days gives 13
			// months and 1 year.
			final long months = days / 30;
			final long years = months / 12;
			
			String timeAgoValue = null;
			
			if (timeDifference < 45) {
				timeAgoValue = context.getString(R.string.timeagohelper_seconds);
			} else if (timeDifference < 90) {
				timeAgoValue = context.getString(R.string.timeagohelper_minute);
			} else if (minutes < 45) {
				// Example: 100 seconds fails both second checks, minutes = 1, so the result is "1"
				// followed by the minutes string.
				sStringBuilder.setLength(0);
				timeAgoValue = sStringBuilder.append(minutes).append(context.getString(R.string.timeagohelper_minutes)).toString();
			} else if (minutes < 120) {
				timeAgoValue = context.getString(R.string.timeagohelper_hour);
			} else if (hours < 24) {
				sStringBuilder.setLength(0);
				timeAgoValue = sStringBuilder.append(hours).append(context.getString(R.string.timeagohelper_hours)).toString();
			} else if (hours < 48) {
				timeAgoValue = context.getString(R.string.timeagohelper_day);
			} else if (days < 30) {
				sStringBuilder.setLength(0);
				timeAgoValue = sStringBuilder.append(days).append(context.getString(R.string.timeagohelper_days)).toString();
			} else if (days < 60) {
				timeAgoValue = context.getString(R.string.timeagohelper_month);
			} else if (months < 12) {
				sStringBuilder.setLength(0);
				timeAgoValue = sStringBuilder.append(months).append(context.getString(R.string.timeagohelper_months)).toString();
			} else if (months < 24) {
				timeAgoValue = context.getString(R.string.timeagohelper_year);
			} else {
				sStringBuilder.setLength(0);
				timeAgoValue = sStringBuilder.append(years).append(context.getString(R.string.timeagohelper_years)).toString();
			}
			
			// The prefix_order resource receives the value first and the "ago" suffix second, so
			// each locale can set the word order.
			return String.format(context.getString(R.string.timeagohelper_prefix_order), timeAgoValue, context.getString(R.string.timeagohelper_suffixAgo));
		} catch (Exception e) {
			// Any failure, such as a missing resource, yields null instead of a phrase.
			Log.e(TAG, e.getMessage());
			return null;
		}
	}
	
	public static String inWordsSec(Context context, long refTime) {
		// Multiplies by 1000L so the product is computed in long arithmetic.
		return inWordsMillis(context, refTime * 1000L);
	}
	
	public static long getCurrentTimestamp() {
		try {
			return Calendar.getInstance().getTime().getTime();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			// Zero signals failure to callers.
			return 0;
		}
	}
	
	public static long getCurrentTimestampGMT() {
		try {
			return Calendar.getInstance(TimeZone.getTimeZone(GMT)).getTime().getTime();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return 0;
		}
	}
	
	public static long getCurrentTimestampSeconds() {
		try {
			return Calendar.getInstance().getTime().getTime() / 1000;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return 0;
		}
	}
}
