/*
 * Robolectric tests of the fan radio, reached from the drawer of SettingsActivity. Before each
 * test, the player's static ready flag is reset, a stream file and a match schedule are written,
 * and a local receiver records the play, pause and destroy broadcasts in order. The bound
 * MediaPlayerService is read out of the activity's private mPlayService field by reflection. The
 * tests check what playback, the service commands and the switched-off state do.
 */
package com.galvimex.andfck;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andfck.activity.RadioActivity;
import com.galvimex.andfck.activity.SettingsActivity;
import com.galvimex.andfck.service.MediaPlayerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> broadcasts = new ArrayList<>();

	@Before
	public void stream() throws Exception {
		// Clears the static ready flag, which can outlive an earlier test, so the waits below see
		// this test's service.
		MediaPlayerService.setReady(false);
		standIn.write("static/fck-128-mp3", "ID3");
		standIn.write("api/clubs/1/current_seasons/schedule.json", Fixtures.list(Fixtures.match(9001, 3600000L, "SV Darmstadt", "pre-event", 0, 0)));
		LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new android.content.IntentFilter(MediaPlayerService.ACTION_PLAY) {{
			addAction(MediaPlayerService.ACTION_PAUSE);
			addAction(MediaPlayerService.ACTION_DESTROY);
		}});
	}

	/**
	 * getDeclaredField looks only at the given class and not its superclasses, so the type must be
	 * the class that declares mPlayService.
	 */
	private static MediaPlayerService service(Object activity, Class<?> type) throws Exception {
		Field field = type.getDeclaredField("mPlayService");
		field.setAccessible(true);
		return (MediaPlayerService) field.get(activity);
	}

	@Test
	public void radioScreenPlaysPausesAndClosesTheStream() throws Exception {
		// The radio custom field set to on, which makes the drawer offer Fanradio.
		standIn.write("api/clubs/1/custom_fields.json", "[{\"key\": \"radio\", \"value\": \"on\"}]");
		SettingsActivity drawer = DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(app));
		DrawerTest.click(DrawerTest.menu(drawer), "Fanradio");
		RadioActivity radio = DrawerTest.open(RadioActivity.class, shadowOf(drawer).getNextStartedActivity());
		TextView teams = radio.findViewById(R.id.teams);
		// The teams line is filled asynchronously from the schedule written in the setup method.
		StandInRule.waitUntil(() -> teams.getText().toString().equals("Live: 1. FC Kaiserslautern - SV Darmstadt"));
		// Both conditions are needed: the static ready flag and the binding of the service to this
		// activity.
		StandInRule.waitUntil(() -> MediaPlayerService.isReady() && service(radio) != null);
		MediaPlayerService service = service(radio);

		// Tapping the radio container is expected to put the service in the foreground with a
		// notification whose tap opens RadioActivity.
		radio.findViewById(R.id.container_radio).performClick();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(RadioActivity.class.getName(), shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());

		// Each command gets its own start id (1, 2, 3); the broadcasts they send must arrive in
		// this order.
		service.onStartCommand(new Intent(app, MediaPlayerService.class).setAction(MediaPlayerService.ACTION_PLAY), 0, 1);
		service.onStartCommand(new Intent(app, MediaPlayerService.class).setAction(MediaPlayerService.ACTION_PAUSE), 0, 2);
		service.onStartCommand(new Intent(app, MediaPlayerService.class).setAction(MediaPlayerService.ACTION_DESTROY), 0, 3);
		// LocalBroadcastManager delivers sendBroadcast through the main looper, so idling is
		// needed before the recorded list is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of(MediaPlayerService.ACTION_PLAY, MediaPlayerService.ACTION_PAUSE, MediaPlayerService.ACTION_DESTROY), broadcasts);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/**
	 * Wraps the reflective lookup so it can be called inside waitUntil lambdas without checked
	 * exceptions.
	 */
	private static MediaPlayerService service(RadioActivity radio) {
		try {
			return service(radio, RadioActivity.class);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void toolbarButtonPlaysTheStream() throws Exception {
		standIn.write("api/clubs/1/custom_fields.json", "[{\"key\": \"radio\", \"value\": \"on\"}]");
		SettingsActivity drawer = DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(app));
		// isRadioAvailable is read straight from the application instance.
		StandInRule.waitUntil(() -> MediaPlayerService.isReady() && ((FckApplication) app).isRadioAvailable);
		StandInRule.waitUntil(() -> {
			try {
				// A lookup that throws counts as not ready yet, and polling goes on.
				return service(drawer, com.galvimex.andfck.activity.BaseFckDrawerActivity.class) != null;
			} catch (Exception e) {
				return false;
			}
		});
		MediaPlayerService service = service(drawer, com.galvimex.andfck.activity.BaseFckDrawerActivity.class);
		drawer.findViewById(R.id.radio_header).performClick();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
	}

	@Test
	public void radioSwitchedOffIsNotOffered() throws Exception {
		// With the radio field off, the header tap is expected to show a toast instead of playing.
		standIn.write("api/clubs/1/custom_fields.json", "[{\"key\": \"radio\", \"value\": \"off\"}]");
		SettingsActivity drawer = DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(app));
		// The off state arrives asynchronously, so the header is tapped again on each poll until
		// the toast text matches.
		StandInRule.waitUntil(() -> {
			drawer.findViewById(R.id.radio_header).performClick();
			return "Derzeit findet keine Übertragung statt.".equals(ShadowToast.getTextOfLatestToast());
		});
		// An empty schedule leaves no match for the radio screen.
		standIn.write("api/clubs/1/current_seasons/schedule.json", "[]");
		RadioActivity radio = DrawerTest.open(RadioActivity.class, RadioActivity.getLaunchIntent(app));
		TextView teams = radio.findViewById(R.id.teams);
		StandInRule.waitUntil(() -> teams.getText().toString().equals("Zurzeit keine Übertragung"));
		android.widget.ImageView play = radio.findViewById(R.id.play);
		// The play button is expected to show the not-available drawable.
		assertEquals(R.drawable.ic_radio_not_availiable, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Resets the toast record so the assertion below sees the toast from this click and not
		// the earlier one from the header.
		ShadowToast.reset();
		play.performClick();
		assertEquals("Derzeit findet keine Übertragung statt.", ShadowToast.getTextOfLatestToast());
	}
}
