/*
 * Robolectric tests of the push listener service. tapOf feeds one message to onMessageReceived and
 * returns the intent that the tap on the resulting notification would start. The tests check where
 * news, match and plain messages lead, and that a new token writes a registration file that
 * includes the news tag.
 */
package com.galvimex.andfck;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galvimex.andfck.activity.HomeActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.push.FckListenerService;
import com.galvimex.sportfive.model.news.NewsModel;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the listener service, passes it the message, and keeps only notifications on the FCK
	 * channel. It asserts that exactly one remains and returns the intent saved in that
	 * notification's content PendingIntent.
	 */
	private Intent tapOf(RemoteMessage message) throws Exception {
		// Clears SportfiveApi's static manager so the service uses one built for this test's
		// application.
		SettingsTest.freshApi();
		Robolectric.buildService(FckListenerService.class).create().get().onMessageReceived(message);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Notifications on other channels are ignored, so only the push notification is counted.
		shown.removeIf(n -> !"FCK".equals(n.getChannelId()));
		assertEquals(1, shown.size());
		return shadowOf(shown.get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void newsMessageOpensTheNewsFromTheStandIn() throws Exception {
		standIn.write("api/clubs/1/news.json", Fixtures.list(Fixtures.news(501, "Profis", "Sieg in Darmstadt")));
		// Here the payload sits under the data key, as JSON whose u value is itself a JSON string.
		// That inner string carries the fck_news tag and news_id 501 written as a string.
		Intent tap = tapOf(new RemoteMessage.Builder("x").addData("headline", "Neuer Artikel")
				.addData("data", "{\"u\": \"{\\\"tag\\\": \\\"fck_news\\\", \\\"data\\\": {\\\"news_id\\\": \\\"501\\\"}}\"}").build());
		assertEquals(NewsDetailActivity.class.getName(), tap.getComponent().getClassName());
		NewsModel news = (NewsModel) tap.getParcelableArrayListExtra(NewsDetailActivity.EXTRA_NEWS_LIST).get(0);
		// The test expects the news to be looked up by id 501 from the written list, bringing back
		// the URL for that id.
		assertEquals("http://127.0.0.1:8089/static/news501.html", news.getUrl());
	}

	@Test
	public void matchMessageOpensThatMatch() throws Exception {
		// Unlike the news message, u here is its own message key holding a JSON object directly,
		// with the match id as a number.
		Intent tap = tapOf(new RemoteMessage.Builder("x").addData("title", "Die Aufstellung ist da")
				.addData("u", "{\"data\": {\"match_id\": 9001, \"tournament_id\": 2, \"season_id\": 2026, \"event_type\": \"lineup\"}}").build());
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(9001L, tap.getLongExtra(HomeActivity.EXTRA_MATCH_ID, 0));
	}

	@Test
	public void messageWithoutNewsOrMatchOpensHome() throws Exception {
		// An empty u object carries neither news nor match data, so the tap is expected to open
		// home marked as coming from a push, with no match id.
		Intent tap = tapOf(new RemoteMessage.Builder("x").addData("title", "Hallo Betze").addData("u", "{}").build());
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra(HomeActivity.EXTRA_FROM_PUSH, false));
		assertFalse(tap.hasExtra(HomeActivity.EXTRA_MATCH_ID));
	}

	@Test
	public void newTokenRegistersTheTags() throws Exception {
		SettingsTest.freshApi();
		Robolectric.buildService(FckListenerService.class).create().get().onNewToken("token-7");
		// The token becomes the file name, so the registration for token-7 is expected at
		// registrations/token-7.json.
		Path file = standIn.data().resolve("registrations/token-7.json");
		assertTrue(Files.exists(file));
		assertTrue(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("\"fck_news\""));
	}
}
