package com.galvimex.andfck;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;

import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.widget.FckUpdateWorker;
import com.galvimex.andfck.widget.FckWidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/** WorkManager keeps the first test's application in a static: it is set up again on this one. */
	@Test
	public void workerFillsTheWidgetWithTheNextMatchAndTwoNews() throws Exception {
		SettingsTest.freshApi();
		for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
			java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(), new androidx.work.Configuration.Builder().build());
		standIn.write("api/clubs/1/news.json", Fixtures.list(Fixtures.news(501, "Profis", "Sieg in Darmstadt"), Fixtures.news(502, "Profis", "Training am Montag")));
		standIn.write("api/clubs/1/current_seasons/schedule.json", Fixtures.list(Fixtures.match(9001, 3600000L, "SV Darmstadt", "pre-event", 0, 0)));
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(FckWidgetProvider.class, R.layout.widget_layout);
		new FckWidgetProvider().onEnabled(app);
		StandInRule.waitUntil(() -> DrawerTest.texts(widgets.getViewFor(id)).contains("Training am Montag"));
		View widget = widgets.getViewFor(id);
		assertTrue(DrawerTest.texts(widget).contains("Sieg in Darmstadt"));

		widget.findViewById(R.id.news_container_1).performClick();
		assertEquals(NewsDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.match_container).performClick();
		assertEquals(MatchCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		standIn.write("api/clubs/1/news.json", "[]");
		new FckWidgetProvider().onReceive(app, new android.content.Intent(app, FckWidgetProvider.class).setAction(FckUpdateWorker.ACTION_REFRESH_WIDGET));
		StandInRule.waitUntil(() -> StandInRule.texts(widgets.getViewFor(id)).contains(app.getString(R.string.no_results)));
		assertFalse(StandInRule.texts(widgets.getViewFor(id)).contains("Training am Montag"));
	}
}
