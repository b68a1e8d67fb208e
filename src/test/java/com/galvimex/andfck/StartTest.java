package com.galvimex.andfck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvimex.andfck.activity.HomeActivity;
import com.galvimex.andfck.activity.SplashActivity;

import static com.galvimex.andfck.Fixtures.list;
import static com.galvimex.andfck.Fixtures.match;
import static com.galvimex.andfck.StandInRule.texts;
import static com.galvimex.andfck.StandInRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final long HOUR = 3600000L;
	private static final String SCHEDULE = "api/clubs/1/current_seasons/schedule.json";

	@Rule
	public final StandInRule standIn = new StandInRule();

	private Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void splashShowsNextMatchCountdownThenHome() throws Exception {
		standIn.write(SCHEDULE, list(match(9001, -48 * HOUR, "1. FC Nürnberg", "post-event", 2, 1),
				match(9002, 50 * HOUR, "Hertha BSC", "pre-event", 0, 0)));
		standIn.write("api/clubs/1/news.json", list(Fixtures.news(1, "Profis", "Training am Betze")));
		Activity splash = launch();
		waitUntil(() -> texts(splash.getWindow().getDecorView()).contains("2t:"));
		assertFalse(texts(splash.getWindow().getDecorView()).contains("2 : 1"));
		Intent home = next(splash);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, ((android.view.ViewGroup) splash.findViewById(R.id.top_container)).getChildCount());
		Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("Training am Betze"));
		String day = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(new Date(System.currentTimeMillis() + 50 * HOUR));
		assertTrue(texts(activity.getWindow().getDecorView()).contains(day));
	}

	@Test
	public void splashShowsLastResultWhenItStartedLessThanADayAgo() throws Exception {
		standIn.write(SCHEDULE, list(match(9001, -2 * HOUR, "1. FC Nürnberg", "post-event", 2, 1),
				match(9002, 50 * HOUR, "Hertha BSC", "pre-event", 0, 0)));
		Activity splash = launch();
		waitUntil(() -> texts(splash.getWindow().getDecorView()).contains("2 : 1"));
	}

	@Test
	public void splashGoesHomeWhenScheduleFailsOrIsEmpty() throws Exception {
		Activity failed = launch();
		assertEquals(HomeActivity.class.getName(), next(failed).getComponent().getClassName());
		standIn.write(SCHEDULE, "[]");
		Activity empty = launch();
		assertEquals(HomeActivity.class.getName(), next(empty).getComponent().getClassName());
	}
}
