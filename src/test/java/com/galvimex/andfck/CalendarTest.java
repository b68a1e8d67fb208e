/*
 * Drives the calendar screen under Robolectric and checks how a calendar event's times are parsed.
 * The first test writes a calendar with one event that starts now, opens the calendar through the
 * club navigation's menu, and waits until the list shows that event. It then selects a day three
 * days ahead and waits for the no-events text. The second test parses UTC timestamps while the
 * JVM-wide default zone is switched, and restores the previous zone afterwards.
 */
package com.galvimex.andfck;

import android.view.View;

import com.galvimex.andfck.activity.CalendarActivity;
import com.galvimex.andfck.activity.ClubNavigationActivity;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void calendarListsTodaysEventsAndSaysWhenADayHasNone() throws Exception {
		// Marks the tutorial as already shown; DrawerTest shows that on a first launch the screen
		// starts the tutorial instead.
		PreferenceUtils.setTutorialShown();
		// The event runs from Fixtures.date(0) to one hour later (3600000 ms), so it falls on
		// today's date as the list first loads; the club schedule is written as an empty list.
		standIn.write("api/clubs/1/calendars.json", "[{\"id\": 1, \"title\": \"Termine\"}]")
				.write("api/clubs/1/calendars/1.json", "{\"id\": 1, \"events\": [{\"id\": 801, \"title\": \"Mitgliederversammlung\", \"day_long\": false,"
						+ " \"starts_at\": \"" + Fixtures.date(0) + "\", \"ends_at\": \"" + Fixtures.date(3600000L) + "\", \"categories\": [\"Oeffentlichkeit\"]}]}")
				.write("api/clubs/1/current_seasons/schedule.json", "[]");
		ClubNavigationActivity host = Robolectric.buildActivity(ClubNavigationActivity.class).setup().get();
		host.onMenuClick(R.id.menu_calendar);
		// ClubTest.next returns the intent the menu click started, so the calendar is built from
		// the same intent the app launched.
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, ClubTest.next(host, CalendarActivity.class)).setup().get();
		View list = calendar.findViewById(R.id.recycler_view);
		StandInRule.waitUntil(() -> MatchCenterTest.texts(list).contains("Mitgliederversammlung"));
		MaterialCalendarView view = calendar.findViewById(R.id.calendar_view);
		// 3 * 86400000 ms puts the selected day three days ahead, a day with no event because the
		// only event ends within the next hour.
		calendar.onDateSelected(view, CalendarDay.from(new Date(System.currentTimeMillis() + 3 * 86400000L)), true);
		StandInRule.waitUntil(() -> MatchCenterTest.texts(list).contains(calendar.getString(R.string.calendar_no_events)));
	}

	@Test
	public void eventInUtcFormKeepsItsTimesInEveryZone() throws Exception {
		// Keeps the current default zone so the finally block can put it back; the default zone is
		// shared by every later test in the JVM.
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
		try {
			CalendarEvent event = new CalendarEvent(new JSONObject("{\"id\": 802, \"starts_at\": \"2026-12-12T18:00:00Z\", \"ends_at\": \"2026-12-12T20:00:00Z\"}"));
			// The Z suffix marks UTC, so the expected instant does not depend on the default zone;
			// under Berlin's winter offset, a parse that ignored the suffix would come out one
			// hour off.
			assertEquals(1797098400000L, event.startTime.getTime());
			// endTime is compared as a plain long: two hours (7200000 ms) after the start.
			assertEquals(1797098400000L + 7200000L, event.endTime);
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}
}
