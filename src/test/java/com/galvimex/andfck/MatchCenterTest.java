/*
 * Tests the tabs of the match center for match 9001. config writes the shared season setup before
 * each test and blocks until the config loads; tests overwrite single documents before calling
 * open. tab selects a pager page by its title, and page finds the current page's fragment view by
 * the tag FragmentPagerAdapter gives it. texts lays a view out on a tall screen and collects its
 * visible texts, and ClubTest.click also relies on it. values reads the two numbers that a
 * statistics row draws.
 */
package com.galvimex.andfck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchCenterTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/** The visible texts under a view, laid out on a tall screen. */
	static List<String> texts(View view) {
		// The layout at 1080 by 6000 makes recyclers bind enough rows for their texts to be found.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 6000);
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Invisible and gone views are skipped together with their children, so hidden rows do not
		// count.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static String team(int id, int club, String name, String group) {
		// Numeric fields are written as strings. group is optional, and its id is the name's
		// length, so "A" gets id 1 and "B" also gets id 1.
		return "{\"id\": " + id + ", \"rank\": \"1\", \"name\": \"" + name + "\", \"matches_played\": \"1\", \"points_scored_for\": \"1\","
				+ " \"points_scored_against\": \"0\", \"standing_points\": \"3\", \"club\": {\"id\": " + club + ", \"emblem\": {}}"
				+ (group == null ? "" : ", \"group\": {\"id\": " + group.length() + ", \"name\": \"" + group + "\"}") + "}";
	}

	static String player(int id, int club, String name) {
		return "{\"id\": " + id + ", \"rank\": \"1\", \"name\": \"" + name + "\", \"goals\": \"3\", \"assists\": \"1\", \"points\": \"4\", \"club\": {\"id\": " + club + ", \"emblem\": {}}}";
	}

	@Before
	public void config() throws Exception {
		PreferenceUtils.setTutorialShown();
		// The setup every test starts from: tournament 2 with season 2026 and its goalgetter and
		// scorer links, the club schedule with match 9001, a round containing match 9003, and a
		// two-team standing.
		standIn.write("api/clubs/1/current_seasons.json", "[{\"tournament_id\": 2, \"tournament_name\": \"2. Bundesliga\", \"team_id\": 101, \"name\": \"2026/27\"}]")
				.write("api/tournaments.json", "[{\"id\": 2, \"name\": \"2. Bundesliga\"}]")
				.write("api/clubs/1/whitelisted_categories.json", "[]")
				.write("api/tournaments/2/seasons.json", "[{\"id\": 2026, \"tournament_id\": 2,"
						+ " \"season_goalgetter_link\": \"api/tournaments/2/seasons/current_season/goalgetters\","
						+ " \"season_scorer_link\": \"api/tournaments/2/seasons/current_season/scorers\"}]")
				.write("api/clubs/1/current_seasons/schedule.json", Fixtures.list(Fixtures.match(9001, -7 * 86400000L, "Hertha BSC", "post-event", 2, 1)))
				.write("api/tournaments/2/seasons/current_season/schedule.json", "{\"season_id\": 2026, \"tournament_id\": 2, \"tournament_name\": \"2. Bundesliga\", \"divisions\": [{\"id\": 1,"
						+ " \"rounds\": [{\"id\": 1, \"name\": \"1. Spieltag\", \"matches\": [" + Fixtures.match(9003, -7 * 86400000L, "Karlsruher SC", "post-event", 0, 0) + "]}]}]}")
				.write("api/tournaments/2/seasons/current_season/standing.json", "{\"teams\": [" + team(101, 1, "1. FC Kaiserslautern", null) + ","
						+ team(103, 3, "Hertha BSC", null) + "]}");
		SportfiveApi.getMediaCenterApiManager().loadConfig().blockingAwait();
	}

	private Activity open() {
		// Opens match 9001 in tournament 2.
		return Robolectric.buildActivity(MatchCenterActivity.class,
				MatchCenterActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 9001, Fixtures.TOURNAMENT)).setup().get();
	}

	private static void tab(Activity activity, String title) {
		ViewPager pager = activity.findViewById(R.id.inside_view_pager);
		StandInRule.waitUntil(() -> pager != null && pager.getAdapter() != null);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// getPageTitle returns a CharSequence, so String.valueOf makes the comparison by
			// content; titles are matched in upper case exactly as the adapter gives them.
			if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
				// Passing false switches pages without a smooth scroll, so the page is current at
				// once.
				pager.setCurrentItem(i, false);
				return;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	private static View page(Activity activity) {
		ViewPager pager = activity.findViewById(R.id.inside_view_pager);
		Fragment detail = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.match_fragment_container);
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the item
		// position. The pages are held by the match fragment's child manager, not by the
		// activity's manager.
		return detail.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.inside_view_pager + ":" + pager.getCurrentItem()).getView();
	}

	@Test
	public void matchCentreShowsRoundAndStanding() {
		Activity activity = open();
		tab(activity, "LIVETICKER");
		// The live ticker page shows the round from the tournament schedule, which includes match
		// 9003's opponent.
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Karlsruher SC"));
		tab(activity, "TABELLE");
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Hertha BSC"));
	}

	@Test
	public void opensTheRequestedMatchAmongFinishedOnes() throws Exception {
		// Three finished matches; 9001 is the middle one, at index 1.
		standIn.write("api/clubs/1/current_seasons/schedule.json", Fixtures.list(Fixtures.match(9000, -14 * 86400000L, "SC Paderborn", "post-event", 1, 0),
				Fixtures.match(9001, -7 * 86400000L, "Hertha BSC", "post-event", 2, 1), Fixtures.match(9002, -2 * 86400000L, "Karlsruher SC", "post-event", 0, 0)));
		ViewPager matches = open().findViewById(R.id.matches_view_pager);
		StandInRule.waitUntil(() -> matches.getAdapter() != null);
		// The pager opens on the requested match rather than the latest one.
		assertEquals(1, matches.getCurrentItem());
	}

	@Test
	public void standingKeepsOrderAndShowsOnlyTheClubsGroup() throws Exception {
		// Two groups: the club's team 101 is in group B and comes after team 103.
		standIn.write("api/tournaments/2/seasons/current_season/standing.json", "{\"teams\": [" + team(104, 4, "SV Darmstadt", "A") + ","
				+ team(105, 5, "Hannover 96", "A") + "," + team(103, 3, "Hertha BSC", "B") + "," + team(101, 1, "1. FC Kaiserslautern", "B") + "]}");
		Activity activity = open();
		tab(activity, "TABELLE");
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Hertha BSC"));
		List<String> texts = texts(page(activity));
		// Only the club's group is listed, and its rows keep the order of the document.
		assertFalse(texts.contains("SV Darmstadt"));
		assertTrue(texts.indexOf("Hertha BSC") < texts.indexOf("1. FC Kaiserslautern"));
	}

	@Test
	public void goalAndScorerListsFromSeasonLinksFilterByClub() throws Exception {
		// Each list holds one player of club 1 and one of club 2; with the filter switch in its
		// initial state, only club 1's player is shown.
		standIn.write("api/tournaments/2/seasons/current_season/goalgetters.json", "{\"players\": [" + player(3004, 1, "Timo Roth") + "," + player(3101, 2, "Felix Brandt") + "]}")
				.write("api/tournaments/2/seasons/current_season/scorers.json", "{\"players\": [" + player(3003, 1, "Max Keller") + "," + player(3102, 2, "Jan Vogt") + "]}");
		Activity activity = open();
		tab(activity, "TORJÄGER");
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Timo Roth"));
		assertFalse(texts(page(activity)).contains("Felix Brandt"));
		((CompoundButton) page(activity).findViewById(R.id.switch_filter)).setChecked(false);
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Felix Brandt"));
		tab(activity, "SCORER");
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Max Keller"));
		assertFalse(texts(page(activity)).contains("Jan Vogt"));
	}

	@Test
	public void lineupPutsEachTeamOnItsSideAndSubstitutesOnTheBench() throws Exception {
		// The home team has one starter and one substitute, and the away team has only one
		// starter.
		standIn.write("api/matches/9001/match_facts.json", "{\"id\": 9001, \"match_id\": 9001, \"start_date_time\": \"" + Fixtures.date(-7 * 86400000L) + "\","
				+ " \"event_status\": \"post-event\", \"teams\": ["
				+ "{\"id\": 101, \"name\": \"1. FC Kaiserslautern\", \"club\": {\"id\": 1}, \"players\": [{\"id\": 1, \"name\": \"Jonas Berg\", \"uniform_number\": 1, \"status\": \"starter\"},"
				+ " {\"id\": 2, \"name\": \"Lukas Hahn\", \"uniform_number\": 4, \"status\": \"substitute\"}]},"
				+ "{\"id\": 102, \"name\": \"Hertha BSC\", \"club\": {\"id\": 3}, \"players\": [{\"id\": 3, \"name\": \"Paul Weiss\", \"uniform_number\": 1, \"status\": \"starter\"}]}]}")
				.write("api/matches/9001/team_stats.json", "{\"teams\": []}");
		Activity activity = open();
		tab(activity, "AUFSTELLUNG");
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Paul Weiss"));
		ViewGroup list = page(activity).findViewById(R.id.recycler_view);
		// Rows are read by position: child 1 holds the starters and child 3 holds the substitutes.
		View starters = list.getChildAt(1);
		assertEquals("Jonas Berg", ((TextView) starters.findViewById(R.id.home_container).findViewById(R.id.name)).getText().toString());
		assertEquals("Paul Weiss", ((TextView) starters.findViewById(R.id.away_container).findViewById(R.id.name)).getText().toString());
		View bench = list.getChildAt(3);
		assertEquals("Lukas Hahn", ((TextView) bench.findViewById(R.id.home_container).findViewById(R.id.name)).getText().toString());
		// The away team has no substitute, so its slot is INVISIBLE rather than gone.
		assertEquals(View.INVISIBLE, bench.findViewById(R.id.away_container).getVisibility());
	}

	@Test
	public void statisticsShowDuelsWonInPerCentAndAllDuelsCounted() throws Exception {
		// The slots are the score, duels_won and the won percentage; both teams count 118 duels.
		String team = "{\"stats\": {\"score\": %d, \"general\": {\"duels\": 118, \"duels_won\": %d, \"duels_won_in_percentage\": %s},"
				+ " \"foul\": {}, \"offensive\": {}, \"defensive\": {}}, \"players\": []}";
		standIn.write("api/matches/9001/team_stats.json", "{\"teams\": [" + String.format(team, 2, 52, "44.1") + "," + String.format(team, 1, 66, "55.9") + "]}");
		Activity activity = open();
		tab(activity, "STATISTIK");
		StandInRule.waitUntil(() -> texts(page(activity)).contains("Zweikämpfe"));
		// The percentages are shown rounded with a percent sign: 44.1 becomes 44% and 55.9 becomes
		// 56%.
		assertEquals("44% 56%", values(page(activity), "Gewonnene Zweikämpfe"));
		// The duels row shows the total of 118 on both sides, not the duels won.
		assertEquals("118 118", values(page(activity), "Zweikämpfe"));
	}

	/** The left and right values that the statistics row titled so draws. */
	private static String values(View page, String title) throws Exception {
		ViewGroup list = page.findViewById(R.id.recycler_view);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = list.getChildAt(i).findViewById(R.id.title);
			if (title.equals(row.getText().toString())) {
				// The row draws its values instead of holding them as text, so they are read from
				// its private fields by reflection. getDeclaredField only finds fields declared by
				// the row's own class, so a field declared in a superclass throws
				// NoSuchFieldException.
				java.lang.reflect.Field left = row.getClass().getDeclaredField("mLeftValue");
				java.lang.reflect.Field right = row.getClass().getDeclaredField("mRightValue");
				left.setAccessible(true);
				right.setAccessible(true);
				return left.get(row) + " " + right.get(row);
			}
		}
		throw new AssertionError("no row " + title);
	}
}
