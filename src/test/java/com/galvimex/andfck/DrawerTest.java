/*
 * Tests the drawer menu that the settings screen shows: the first-launch tutorial, menu items
 * switched on or off by custom fields, the feedback web page, and the share dialog for
 * recommending the app. FIELDS is a format string whose two slots set the tippspiel and potm
 * switches. menu waits until the drawer's recycler has laid out its items, and click taps the row
 * that holds a text. open marks the tutorial as shown before it builds an activity, so screens
 * opened through it skip the tutorial. MagazineTest and InterstitialTest reuse open.
 */
package com.galvimex.andfck;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andfck.activity.SettingsActivity;
import com.galvimex.andfck.activity.TutorialActivity;
import com.galvimex.andfck.activity.WebDrawerActivity;
import com.galvimex.andfck.activity.WebPagesDrawerActivity;
import com.galvimex.andsportfive.util.PreferenceUtils;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * The first %s fills tippspiel_switch and the second fills potm_switch; for example,
	 * format(FIELDS, "off", "on") hides Tippspiel and keeps Spieler des Monats.
	 */
	static final String FIELDS = "[{\"key\": \"radio\", \"value\": \"on\"},"
			+ " {\"key\": \"tippspiel_switch\", \"value\": \"%s\"}, {\"key\": \"tippspiel_url\", \"value\": \"http://127.0.0.1:8089/static/tipps.html\"},"
			+ " {\"key\": \"potm_switch\", \"value\": \"%s\"}, {\"key\": \"potm_url\", \"value\": \"http://127.0.0.1:8089/static/potm.html\"}]";

	/**
	 * Unlike MatchCenterTest.texts, this neither lays out the view nor skips invisible views. It
	 * collects every non-empty TextView text in depth-first order.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The drawer menu's items, laid out tall enough for all of them. */
	static ViewGroup menu(Activity activity) {
		ViewGroup menu = activity.findViewById(R.id.recycler_view);
		// Measuring and laying out at 800 by 4000 on every check lets the recycler bind rows as
		// the data arrives. The wait ends once the Einstellungen item is present.
		StandInRule.waitUntil(() -> {
			menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			menu.layout(0, 0, 800, 4000);
			return texts(menu).contains("Einstellungen");
		});
		return menu;
	}

	static void click(ViewGroup menu, String text) {
		// Only direct children of menu are checked, so a text nested inside a row clicks the whole
		// row; the first matching row wins.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (texts(menu.getChildAt(i)).contains(text)) {
				menu.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		PreferenceUtils.setTutorialShown();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void firstDrawerScreenShowsTutorialOnce() {
		// Built without open, so the tutorial flag is not set beforehand: the first screen starts
		// TutorialActivity and the second starts nothing, which shows the tutorial is shown only
		// once.
		SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(TutorialActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(null, shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void tippspielAndManOfTheMonthOpenTheirUrlsWhenSwitchedOn() throws Exception {
		// Both switches are on.
		standIn.write("api/clubs/1/custom_fields.json", String.format(FIELDS, "on", "on"));
		SettingsActivity activity = open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		ViewGroup menu = menu(activity);
		assertTrue(texts(menu).contains("Spieler des Monats"));
		click(menu, "Tippspiel");
		// The Tippspiel item starts WebDrawerActivity with the URL taken from the custom fields.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8089/static/tipps.html", next.getStringExtra(WebDrawerActivity.EXTRA_URL));
		WebDrawerActivity web = open(WebDrawerActivity.class, next);
		WebView webView = web.findViewById(R.id.webview);
		// The web view loads that URL directly rather than through loadDataWithBaseURL.
		assertEquals("http://127.0.0.1:8089/static/tipps.html", shadowOf(webView).getLastLoadedUrl());

		// A second settings screen checks the other switched item against its own URL.
		SettingsActivity again = open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		click(menu(again), "Spieler des Monats");
		assertEquals("http://127.0.0.1:8089/static/potm.html", shadowOf(again).getNextStartedActivity().getStringExtra(WebDrawerActivity.EXTRA_URL));
	}

	@Test
	public void switchedOffItemsAreHidden() throws Exception {
		// Tippspiel is switched off and Spieler des Monats is switched on.
		standIn.write("api/clubs/1/custom_fields.json", String.format(FIELDS, "off", "on"));
		SettingsActivity activity = open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		List<String> items = texts(menu(activity));
		assertTrue(items.contains("Spieler des Monats"));
		assertFalse(items.contains("Tippspiel"));
	}

	@Test
	public void feedbackPageShowsItsText() throws Exception {
		standIn.write("api/clubs/1/pages/Feedback_mobile.json",
				"{\"handle\": \"Feedback_mobile\", \"components\": [{\"type\": \"text\", \"html\": \"<p>Schreib uns</p>\"}]}");
		SettingsActivity activity = open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		click(menu(activity), "Feedback");
		Intent next = shadowOf(activity).getNextStartedActivity();
		WebPagesDrawerActivity page = open(WebPagesDrawerActivity.class, next);
		WebView webView = page.findViewById(R.id.webview);
		// The page's HTML reaches the web view asynchronously, so the test waits for it before
		// checking the text.
		StandInRule.waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Schreib uns"));
	}

	@Test
	public void recommendAppSharesThePlayStoreLinkWithAChosenTarget() {
		ComponentName target = new ComponentName("com.example.messenger", "com.example.messenger.Share");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter());
		SettingsActivity activity = open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		click(menu(activity), "App empfehlen");
		// Idling the main looper lets the dialog fragment's transaction run before the fragment is
		// looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
		ViewGroup targets = dialog.requireView().findViewById(com.galvimex.andsportfive.R.id.rv);
		// Laying out at 800 by 2000 makes the recycler create rows, so getChildCount counts the
		// listed targets.
		targets.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		targets.layout(0, 0, 800, 2000);
		assertEquals(1, targets.getChildCount());
		targets.getChildAt(0).performClick();
		// Uses peek, which does not take the intent from the queue, so getNextStartedActivity can
		// read it next.
		StandInRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(target, share.getComponent());
		// The shared text must contain the store details link built from the app's own package
		// name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=" + activity.getPackageName()));
	}

	/**
	 * The IntentFilter constructor that takes a MIME type declares a checked
	 * MalformedMimeTypeException; it is rethrown as AssertionError.
	 */
	private static IntentFilter filter() {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			return filter;
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
	}
}
