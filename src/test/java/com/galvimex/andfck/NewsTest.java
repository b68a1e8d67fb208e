/*
 * Robolectric tests of the news lists on the home screen's tabs, fed with JSON written through
 * StandInRule before the screen is built. Each test builds HomeActivity through tab, which
 * switches to one tab and returns that page's RecyclerView. The tests then poll with waitUntil
 * until the list shows the expected texts. Taps are followed through started, which drains the
 * intents the activity started and returns the one for a given activity class. The tests cover
 * opening a detail, filtering the squad tab, paging with disabled categories and ad rows, an empty
 * first answer, and the live-match teaser.
 */
package com.galvimex.andfck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.galvimex.andfck.activity.HomeActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.adapter.NewsListAdapter;
import com.galvimex.andsportfive.util.PreferenceUtils;

import static com.galvimex.andfck.Fixtures.news;
import static com.galvimex.andfck.StandInRule.texts;
import static com.galvimex.andfck.StandInRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public final StandInRule standIn = new StandInRule();

	/**
	 * Builds a fresh HomeActivity and switches its tab pager to the position without animation.
	 * Idling the main looper lets the page fragment be created. instantiateItem then hands back
	 * that existing fragment, whose RecyclerView is returned.
	 */
	static RecyclerView tab(int position) {
		Activity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
		ViewPager pager = home.findViewById(R.id.tab_view_pager);
		pager.setCurrentItem(position, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView().findViewById(R.id.recycler_view);
	}

	/**
	 * Polls until an intent for the given activity class has been started and returns the last
	 * such intent seen. The one-element array carries the result out of the lambda, which can only
	 * capture effectively final locals.
	 */
	static Intent started(Activity activity, Class<?> type) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Drains the whole started-activity queue on each poll, so intents for other classes
			// are consumed and dropped.
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void newsTabTapOpensDetailWithItsText() throws Exception {
		standIn.write("api/clubs/1/news.json", Fixtures.list(news(1, "Profis", "Training am Betze"), news(2, "Verein", "Mitgliederversammlung")));
		RecyclerView list = tab(0);
		waitUntil(() -> texts(list).contains("Training am Betze"));
		// If several children show the headline, the last one found is the one clicked.
		View item = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains("Training am Betze")) {
				item = list.getChildAt(i);
			}
		}
		item.performClick();
		// The list's context is the HomeActivity, whose started intents hold the detail launch.
		Intent detail = started((Activity) list.getContext(), NewsDetailActivity.class);
		Activity activity = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewPager pager = activity.findViewById(R.id.view_pager);
		// getCurrentItem is the position the detail intent asked for, so this is the tapped news
		// item's page.
		WebView web = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Training am Betze im Detail"));
	}

	@Test
	public void profisTabShowsOnlyTheSquadCategory() throws Exception {
		standIn.write("api/clubs/1/news.json", Fixtures.list(news(1, "Profis", "Training am Betze"), news(2, "Verein", "Mitgliederversammlung")));
		// Tab 1 is expected to list only the Profis item of the two.
		RecyclerView list = tab(1);
		waitUntil(() -> texts(list).contains("Training am Betze"));
		assertFalse(texts(list).contains("Mitgliederversammlung"));
	}

	@Test
	public void newsLoadPageByPageSkipDisabledCategoriesWithAnAdAfterEveryFifth() throws Exception {
		List<String> items = new ArrayList<>();
		for (int id = 1; id <= 30; id++) {
			items.add(news(id, id % 3 == 0 ? "Verein" : "Profis", "Meldung " + id + "."));
		}
		standIn.write("api/clubs/1/news.json", Fixtures.list(items.toArray(new String[0])));
		// Set before the tab is built, so filtering is in force for the first load.
		PreferenceUtils.setDisabledNewsFilters(Collections.singleton("Verein"));
		RecyclerView list = tab(0);
		NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
		waitUntil(() -> adapter.getItemCount() > 0);
		// Scrolling to the last row asks for the next page; the wait below lasts until all 30
		// items are known to the adapter.
		list.scrollToPosition(adapter.getItemCount() - 1);
		waitUntil(() -> adapter.getTotalCount() == 30);
		// The second scroll brings the tail of the now complete list into view, ending at Meldung
		// 29, the last Profis item.
		list.scrollToPosition(adapter.getItemCount() - 1);
		waitUntil(() -> texts(list).contains("Meldung 29."));
		// The 20 Profis items plus 4 ad rows; the Verein items are dropped, Meldung 30 among them,
		// and the test also expects position 1 to be an ad row.
		assertEquals(20 + 4, adapter.getItemCount());
		assertEquals(NewsListAdapter.TYPE_AD, adapter.getItemViewType(1));
		assertFalse(texts(list).contains("Meldung 30."));
	}

	@Test
	public void emptyOrFailedNewsAnswerShowsNothingAndStopsAsking() throws Exception {
		RecyclerView list = tab(0);
		NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
		long start = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() - start > 1500);
		standIn.write("api/clubs/1/news.json", Fixtures.list(news(1, "Profis", "Training am Betze")));
		long later = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() - later > 1500);
		assertEquals(0, adapter.getItemCount());
	}

	@Test
	public void liveMatchTeaserOnFirstNewsOpensMatchCenter() throws Exception {
		standIn.write("api/clubs/1/current_seasons/schedule.json", Fixtures.list(Fixtures.match(9003, 3600000L, "Hertha BSC", "pre-event", 0, 0)));
		standIn.write("api/clubs/1/news.json", Fixtures.list(news(1, "Profis", "Training am Betze")));
		RecyclerView list = tab(0);
		waitUntil(() -> texts(list).contains("Training am Betze"));
		// The teaser is looked up in the first row, the row of the first news item.
		View teaser = list.getChildAt(0).findViewById(R.id.liveTeaser);
		assertEquals(View.VISIBLE, teaser.getVisibility());
		teaser.performClick();
		Intent matchCenter = started((Activity) list.getContext(), com.galvimex.andfck.activity.MatchCenterActivity.class);
		// The default of 0 makes a missing match id fail the check.
		assertEquals(9003L, matchCenter.getLongExtra(com.galvimex.andfck.activity.MatchCenterActivity.EXTRA_MATCH_ID, 0));
	}
}
