/*
 * Robolectric UI tests that walk the app's club screens using JSON bodies registered through
 * standIn.write under API paths. Activities are built and set up by hand, and navigation is
 * followed through the Intents each activity records as started. click finds a TextView by its
 * exact text and clicks its nearest clickable ancestor. next drains the started intents until one
 * targets the wanted activity class. The tests cover the club menu leading to a rendered web page,
 * the squad list leading to player details, and a squad load that fails with a toast.
 */
package com.galvimex.andfck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.galvimex.andfck.activity.CalendarActivity;
import com.galvimex.andfck.activity.ClubNavigationActivity;
import com.galvimex.andfck.activity.PlayerDetailsActivity;
import com.galvimex.andfck.activity.SquadActivity;
import com.galvimex.andfck.activity.WebPageActivity;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Before
	public void config() {
		PreferenceUtils.setTutorialShown();
	}

	/**
	 * Pops started intents in order, discarding those for other classes or without a component.
	 * The matching intent is removed as well, so a second call finds the next one. Throws
	 * AssertionError once the queue is empty.
	 */
	static Intent next(Activity activity, Class<?> type) {
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + type.getSimpleName());
	}

	static void click(View root, String text) {
		MatchCenterTest.texts(root);
		View item = find(root, text);
		// Climbs to the nearest clickable ancestor, since the matched TextView may not be
		// clickable itself. A missing text, or no clickable ancestor, leaves item null and
		// performClick throws NullPointerException, failing the test.
		while (item != null && !item.isClickable()) {
			item = (View) item.getParent();
		}
		item.performClick();
	}

	private static View find(View view, String text) {
		// contentEquals compares the CharSequence itself, so styled text matches too. The match is
		// exact and case-sensitive. The search is depth-first and returns the first match in child
		// order.
		if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void clubMenuOpensPortraitPageWithItsText() throws Exception {
		standIn.write("api/clubs/1/pages/Portrait_mobile.json", "{\"handle\": \"Portrait_mobile\", \"title\": \"Portrait\","
				+ " \"components\": [{\"type\": \"text\", \"html\": \"<p>Gegruendet 1900</p>\"}]}");
		CalendarActivity host = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		// The menu click only records an intent. That intent is taken from the host and used to
		// build ClubNavigationActivity, because started activities are not created on their own
		// here.
		host.onMenuClick(R.id.menu_club);
		ClubNavigationActivity club = Robolectric.buildActivity(ClubNavigationActivity.class, next(host, ClubNavigationActivity.class)).setup().get();
		click(club.findViewById(R.id.recycler_view), "Portrait");
		Intent page = next(club, WebPageActivity.class);
		assertEquals("Portrait_mobile", page.getStringExtra(WebPageActivity.EXTRA_HANDLE));
		WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
		// The page is loaded asynchronously. The test waits until the web view's last
		// loadDataWithBaseURL content contains the component's HTML text.
		StandInRule.waitUntil(() -> {
			WebView view = web.findViewById(R.id.webview);
			return view != null && shadowOf(view).getLastLoadDataWithBaseURL() != null
					&& shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Gegruendet 1900");
		});
	}

	@Test
	public void squadListsPlayersByPositionAndOpensDetails() throws Exception {
		standIn.write("api/clubs/1/current_seasons.json", "[{\"tournament_id\": 2, \"tournament_name\": \"2. Bundesliga\", \"team_id\": 101, \"name\": \"2026/27\"}]")
				.write("api/tournaments.json", "[{\"id\": 2, \"name\": \"2. Bundesliga\"}]")
				.write("api/clubs/1/whitelisted_categories.json", "[]")
				.write("api/tournaments/2/seasons.json", "[]")
				.write("api/tournaments/2/seasons/current_season/teams/101.json", "{\"players\": ["
						+ "{\"id\": 3001, \"name\": \"Jonas Berg\", \"firstname\": \"Jonas\", \"lastname\": \"Berg\", \"position_regular\": \"goalie\", \"uniform_number\": 1, \"date_of_birth\": \"1998-04-02\"},"
						+ "{\"id\": 3004, \"name\": \"Timo Roth\", \"firstname\": \"Timo\", \"lastname\": \"Roth\", \"position_regular\": \"forward\", \"uniform_number\": 9, \"date_of_birth\": \"2001-11-30\"}],"
						+ " \"officials\": []}");
		// blockingAwait holds the test thread until the config load completes, or rethrows its
		// error, before any activity is built.
		SportfiveApi.getMediaCenterApiManager().loadConfig().blockingAwait();
		ClubNavigationActivity club = Robolectric.buildActivity(ClubNavigationActivity.class).setup().get();
		click(club.findViewById(R.id.recycler_view), "Kader");
		SquadActivity squad = Robolectric.buildActivity(SquadActivity.class, next(club, SquadActivity.class)).setup().get();
		View pager = squad.findViewById(R.id.tab_view_pager);
		// The squad list fills asynchronously, so clicking before the player's name appears would
		// find no view.
		StandInRule.waitUntil(() -> MatchCenterTest.texts(pager).contains("Jonas Berg"));
		click(pager, "Jonas Berg");
		next(squad, PlayerDetailsActivity.class);
	}

	@Test
	public void squadThatFailsToLoadLeavesTheSpinnerWithAMessage() {
		// No team files are written in this test, and the load must fail. It must show the error
		// string as a toast and leave the view switcher on child 1.
		SquadActivity squad = Robolectric.buildActivity(SquadActivity.class).setup().get();
		StandInRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(squad.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewSwitcher) squad.findViewById(R.id.view_switcher)).getDisplayedChild());
	}
}
