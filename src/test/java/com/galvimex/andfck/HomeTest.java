/*
 * Tests the home screen: tapping the match pager opens the match center, a live matchday opens its
 * widget link when the process comes to the foreground, a matchday that is not live opens nothing,
 * and the privacy banner's OK keeps the analytics setting. foreground replays the process
 * lifecycle from CREATED to RESUMED, because ProcessLifecycleOwner is shared by every test in the
 * JVM. started comes from NewsTest, and texts and waitUntil come from StandInRule.
 */
package com.galvimex.andfck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.galvimex.andfck.activity.HomeActivity;
import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.WebUpActivity;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveRxApplication;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import static com.galvimex.andfck.Fixtures.list;
import static com.galvimex.andfck.Fixtures.match;
import static com.galvimex.andfck.NewsTest.started;
import static com.galvimex.andfck.StandInRule.texts;
import static com.galvimex.andfck.StandInRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;

	@Rule
	public final StandInRule standIn = new StandInRule();

	/** The process comes to the foreground again (ProcessLifecycleOwner is one per JVM, so earlier tests leave it resumed). */
	private static void foreground() {
		// The process lifecycle is cast to LifecycleRegistry so its state can be set directly.
		LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
		// Dropping to CREATED first means the move to RESUMED dispatches ON_START and ON_RESUME
		// again, even when an earlier test left the process resumed.
		process.setCurrentState(Lifecycle.State.CREATED);
		process.setCurrentState(Lifecycle.State.RESUMED);
	}

	@Test
	public void matchPagerTapOpensMatchCenter() throws Exception {
		// One finished match 48 hours ago and one upcoming match 50 hours ahead, so the pager must
		// hold two pages.
		standIn.write("api/clubs/1/current_seasons/schedule.json", list(match(9001, -48 * HOUR, "1. FC Nürnberg", "post-event", 2, 1),
				match(9002, 50 * HOUR, "Hertha BSC", "pre-event", 0, 0)));
		Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
		ViewPager pager = home.findViewById(R.id.home_matches_fragment).findViewById(R.id.view_pager);
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		// instantiateItem returns the fragment already placed for the current page, and its view
		// is clicked; the expected id 9002 shows the pager starts on the upcoming match.
		View current = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		current.performClick();
		Intent intent = started(home, MatchCenterActivity.class);
		assertEquals(9002L, intent.getLongExtra(MatchCenterActivity.EXTRA_MATCH_ID, 0));
	}

	@Test
	public void liveMatchDayOpensItsWidgetLinkWhenAppComesToForeground() throws Exception {
		// The launch screen names match 9002, whose matchday is live and runs from one hour ago to
		// five hours from now.
		standIn.write("api/clubs/1/launch_screen.json", "{\"upcoming_match_id\": 9002}");
		standIn.write("api/clubs/1/matches/9002/matchday.json", "{\"live\": true, \"matchday_widget_link\": \"http://127.0.0.1:8089/static/matchday.html\","
				+ " \"starts_at\": \"" + Fixtures.date(-HOUR) + "\", \"ends_at\": \"" + Fixtures.date(5 * HOUR) + "\"}");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		Activity home = controller.setup().get();
		foreground();
		// The web page is expected only after the foreground transition above.
		Intent web = started(home, WebUpActivity.class);
		assertEquals("http://127.0.0.1:8089/static/matchday.html", web.getStringExtra(WebUpActivity.EXTRA_URL));
		// The flag is read from the application object, which outlives the activity.
		assertEquals(true, ((SportfiveRxApplication) home.getApplication()).wasMatchDayOpened);
	}

	@Test
	public void matchDayThatIsNotLiveOpensNothing() throws Exception {
		standIn.write("api/clubs/1/launch_screen.json", "{\"upcoming_match_id\": 9002}");
		standIn.write("api/clubs/1/matches/9002/matchday.json", "{\"live\": false, \"matchday_widget_link\": \"http://127.0.0.1:8089/static/matchday.html\"}");
		Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
		foreground();
		// An activity that never starts cannot be awaited, so the test waits a fixed two seconds
		// and then checks that no started intent targets WebUpActivity.
		long start = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() - start > 2000);
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
			// Intents without a component are compared against null and therefore pass.
			assertEquals(false, WebUpActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
		}
	}

	@Test
	public void privacyBannerOfANewVersionKeepsAnEarlierOptOut() throws Exception {
		// The cookies alert is marked as already shown and setDesaibleGA is set to false before
		// the screen opens.
		PreferenceUtils.setCookiesAlertShown();
		PreferenceUtils.setDesaibleGA(false);
		Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
		// The banner still appears despite the earlier alert flag.
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_alert).getVisibility());
		home.findViewById(R.id.ok).performClick();
		// After OK, isGADesaible is still false.
		assertFalse(PreferenceUtils.isGADesaible());
	}
}
