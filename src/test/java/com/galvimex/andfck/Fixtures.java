/*
 * Builds JSON strings that the tests write as API documents. date formats a moment relative to
 * now, match and news build documents around it, and list joins items into a JSON array. CLUB and
 * TOURNAMENT tie each match document to the club and tournament ids the tests configure.
 */
package com.galvimex.andfck;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small media-center documents the tests write into the stand-in's data folder. */
public final class Fixtures {

	public static final int CLUB = 1;
	public static final int TOURNAMENT = 2;

	private Fixtures() {
	}

	/**
	 * Formats in the default zone with a numeric offset such as +0100 (pattern Z); for example,
	 * date(3600000) is one hour from now and date(-3600000) is one hour ago.
	 */
	public static String date(long offsetMillis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	/** A match of the club (id 1, team 101) against another; status pre-event, live or post-event. */
	public static String match(int id, long offsetMillis, String opponent, String status, int home, int away) {
		// Format string for one team's score, filled once with home and once with away.
		String score = "\"score\": {\"final\": %d}";
		return "{\"id\": " + id + ", \"start_date_time\": \"" + date(offsetMillis) + "\", \"start_date_time_quality\": \"definite\","
				+ " \"event_status\": \"" + status + "\", \"live\": " + "live".equals(status) + ","
				+ " \"tournament\": {\"id\": " + TOURNAMENT + ", \"name\": \"2. Bundesliga\"}, \"season\": {\"id\": 2026, \"name\": \"2026/27\"},"
				+ " \"round\": {\"id\": 1, \"name\": \"1. Spieltag\"}, \"site\": {\"id\": 1, \"name\": \"Fritz-Walter-Stadion\"},"
				+ " \"teams\": [{\"id\": 101, \"name\": \"1. FC Kaiserslautern\", \"alignment\": \"home\", \"club\": {\"id\": " + CLUB + "}, "
				+ String.format(Locale.ENGLISH, score, home) + "},"
				+ " {\"id\": 102, \"name\": \"" + opponent + "\", \"alignment\": \"away\", \"club\": {\"id\": 2}, "
				+ String.format(Locale.ENGLISH, score, away) + "}]}";
	}

	public static String news(int id, String category, String title) {
		// created_at lies id minutes in the past (id * 60000 ms), so higher ids are older; for
		// example, id 3 was created three minutes ago.
		return "{\"id\": " + id + ", \"category\": \"" + category + "\", \"created_at\": \"" + date(-id * 60000L) + "\","
				+ " \"url\": \"http://127.0.0.1:8089/static/news" + id + ".html\", \"teaser\": {\"title\": \"" + title + "\", \"text\": \"" + title + "\"},"
				+ " \"components\": [{\"text\": \"<p>" + title + " im Detail</p>\", \"text_original\": \"<p>" + title + " im Detail</p>\"}]}";
	}

	public static String list(String... items) {
		// Items are joined as they are, without escaping, so each item must already be valid JSON;
		// with no items the result is [].
		return "[" + String.join(",", items) + "]";
	}
}
