/*
 * Robolectric tests of the settings screen: the push switches and the licence page. tagsAfter
 * flips one switch and returns the tags array from the registration file written for the stored
 * registration id. freshApi is also used by PushTest to clear SportfiveApi's static manager before
 * a service is built.
 */
package com.galvimex.andfck;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;

import com.galvimex.andfck.activity.LicenseActivity;
import com.galvimex.andfck.activity.SettingsActivity;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.rxmaster.SportfiveApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Deletes the old file, runs the toggle, waits until the file exists, then polls until it
	 * parses as JSON. It returns the tags array as a compact JSON string.
	 */
	private String tagsAfter(Runnable toggle) throws Exception {
		Path file = standIn.data().resolve("registrations/reg-1.json");
		// Without deleting first, the existence wait could pass on the file from the previous
		// toggle.
		Files.deleteIfExists(file);
		toggle.run();
		StandInRule.waitUntil(() -> Files.exists(file));
		AtomicReference<String> tags = new AtomicReference<>();
		StandInRule.waitUntil(() -> {
			try {
				// A parse failure, such as on a partly written file, returns false so the read is
				// tried again.
				tags.set(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getJSONArray("tags").toString());
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		return tags.get();
	}

	/** SportfiveApi keeps its manager (and the first test's application) in a static across tests. */
	static void freshApi() throws Exception {
		Field manager = SportfiveApi.class.getDeclaredField("mediaCenterApiManager");
		manager.setAccessible(true);
		// The field is static, so the target object is null.
		manager.set(null, null);
	}

	@Test
	public void eachPushToggleRegistersItsTags() throws Exception {
		freshApi();
		// The registration id sets the file name that tagsAfter reads, registrations/reg-1.json.
		GCMPrefsHelper.setRegistrationId(RuntimeEnvironment.getApplication(), "reg-1");
		SettingsActivity activity = DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		SwitchCompat news = activity.findViewById(R.id.switch_news);
		SwitchCompat matchDay = activity.findViewById(R.id.switch_match_day);
		// Both switches start on, so each click below turns one off or on in turn.
		assertTrue(news.isChecked() && matchDay.isChecked());
		// News off leaves the two match-day tags; match day off then leaves none; news on again
		// gives only fck_news.
		assertEquals("[\"fck_matchday_activity\",\"fck_matchday_start\"]", tagsAfter(news::performClick));
		assertEquals("[]", tagsAfter(matchDay::performClick));
		assertEquals("[\"fck_news\"]", tagsAfter(news::performClick));
	}

	@Test
	public void licencesShowTheAssetPage() throws Exception {
		SettingsActivity activity = DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		activity.findViewById(R.id.license).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		LicenseActivity licence = DrawerTest.open(LicenseActivity.class, next);
		WebView webView = licence.findViewById(R.id.web_view);
		assertEquals("file:///android_asset/license/license.html", shadowOf(webView).getLastLoadedUrl());
		// Checks that the asset behind the loaded URL exists and is not empty.
		assertTrue(licence.getAssets().open("license/license.html").available() > 0);
	}
}
