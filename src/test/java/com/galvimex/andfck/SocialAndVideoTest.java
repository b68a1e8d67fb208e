package com.galvimex.andfck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvimex.andfck.activity.HomeActivity;
import com.galvimex.andsportfive.youtube.YoutubePlayerActivity;

import static com.galvimex.andfck.NewsTest.tab;
import static com.galvimex.andfck.StandInRule.texts;
import static com.galvimex.andfck.StandInRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialAndVideoTest {

	@Rule
	public final StandInRule standIn = new StandInRule();

	private static Intent started(Activity activity, java.util.function.Predicate<Intent> wanted) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
				if (wanted.test(i)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static View itemWith(RecyclerView list, String text) {
		waitUntil(() -> texts(list).contains(text));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	private static String post(int id, String text) {
		return "{\"id\": \"s" + id + "\", \"type\": \"tweet\", \"published_at\": \"" + Fixtures.date(-60000L * id) + "\","
				+ " \"external_id\": \"200_" + id + "\", \"external_url\": \"https://twitter.com/Rote_Teufel/status/" + id + "\", \"profile_image_url\": \"http://127.0.0.1:8089/static/image.png\","
				+ " \"account\": {\"name\": \"Rote Teufel\", \"username\": \"Rote_Teufel\", \"full_name\": \"1. FC Kaiserslautern\"},"
				+ " \"source\": {\"text\": \"" + text + "\", \"user\": {\"name\": \"1. FC Kaiserslautern\"}}}";
	}

	@Test
	public void socialTabShowsPostsAndAPostsLinkOpens() throws Exception {
		standIn.write("api/clubs/1/streams/1FCKaiserslautern.json", Fixtures.list(post(2, "Karten für das Heimspiel jetzt erhältlich")));
		RecyclerView list = tab(2);
		itemWith(list, "Karten für das Heimspiel").performClick();
		Intent link = started((Activity) list.getContext(), i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("https://twitter.com/Rote_Teufel/status/2", link.getDataString());
	}

	@Test
	public void videosTabTapPlaysThatVideo() throws Exception {
		standIn.write("api/clubs/1/videos.json", "[{\"id\": 7001, \"title\": \"Highlights gegen Nürnberg\", \"source_type\": \"youtube\", \"published_at\": \"" + Fixtures.date(-60000) + "\","
				+ " \"preview_images\": {\"thumbnail\": \"http://127.0.0.1:8089/static/image.png\"}, \"video_links\": [{\"url\": \"https://www.youtube.com/watch?v=BBBBBBBBBBB\"}]}]");
		RecyclerView list = tab(3);
		itemWith(list, "Highlights gegen Nürnberg").performClick();
		Intent player = started((Activity) list.getContext(), i -> i.getComponent() != null
				&& i.getComponent().getClassName().equals(YoutubePlayerActivity.class.getName()));
		assertTrue(player.getExtras().toString().contains("BBBBBBBBBBB"));
	}

	@Test
	public void socialStreamStopsAskingAfterAShortPage() throws Exception {
		String[] posts = new String[12];
		for (int id = 1; id <= posts.length; id++) {
			posts[id - 1] = post(id, "Beitrag " + id);
		}
		standIn.write("api/clubs/1/streams/1FCKaiserslautern.json", Fixtures.list(posts));
		RecyclerView list = tab(2);
		waitUntil(() -> list.getAdapter().getItemCount() == 10);
		list.scrollToPosition(9);
		waitUntil(() -> list.getAdapter().getItemCount() == 12);
		list.scrollToPosition(11);
		long start = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() - start > 1500);
		assertEquals(12, list.getAdapter().getItemCount());
	}
}
