/*
 * Starts an AdServer on port 8090 that serves a given folder, opens the settings screen, and
 * watches the application's started intents for the interstitial activity. With the stubs folder
 * an interstitial is expected within 10 seconds; with an empty temporary folder none is expected
 * within 3 seconds. The LoadingWebView shadow applies to every test in the class.
 */
package com.galvimex.andfck;

import android.app.Application;
import android.content.Intent;

import com.callara.displaysdk.SASAdLoadingTest;
import com.galvimex.andfck.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Path;
import java.nio.file.Paths;

import adserver.AdServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A screen with an ad page shows the interstitial that the ad server stand-in (where the app's settings point) serves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SASAdLoadingTest.LoadingWebView.class)
public class InterstitialTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Rule
	public TemporaryFolder emptyAds = new TemporaryFolder();

	/**
	 * Returns the interstitial intent, or null once waitMillis has passed. The server is stopped
	 * in finally, so the second call can bind the same port again.
	 */
	private static Intent interstitialOf(Path adFolder, long waitMillis) throws Exception {
		AdServer ads = new AdServer(adFolder, 8090);
		ads.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(app));
			Intent[] found = new Intent[1];
			long start = System.currentTimeMillis();
			StandInRule.waitUntil(() -> {
				// Starts are read from the application's shadow, and every queued intent is
				// drained on each check.
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
					// Matched by class-name suffix; if several match, the last one wins.
					if (i.getComponent() != null && i.getComponent().getClassName().endsWith("SASInterstitialActivity")) {
						found[0] = i;
					}
				}
				return found[0] != null || System.currentTimeMillis() - start > waitMillis;
			});
			return found[0];
		} finally {
			ads.stop();
		}
	}

	@Test
	public void loadedInterstitialIsShownAndNoAdShowsNothing() throws Exception {
		assertNotNull(interstitialOf(Paths.get("stubs/adserver"), 10000));
		assertNull(interstitialOf(emptyAds.getRoot().toPath(), 3000));
	}
}
