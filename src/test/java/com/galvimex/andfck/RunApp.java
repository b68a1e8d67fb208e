package com.galvimex.andfck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callara.displaysdk.SASAdLoadingTest;
import com.callara.displaysdk.ad.banner.SASBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;

import adserver.AdServer;
import kotlinx.coroutines.Job;
import mediacenter.MediaCenterServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's run command (README), not a test: plays the host. It starts the media-center stand-in on
 * stubs/mediacenter/data and the ad server stand-in, opens the launcher activity (or the activity named by -Dscreen=…) and each activity
 * that one starts in turn (the interstitials shown among them), and prints for each screen its activity, the texts it shows and,
 * for each banner with an ad, the ad's text. Its web views finish loading the ads' HTML, as a device's would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SASAdLoadingTest.LoadingWebView.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		// The media-center server listens on StandInRule.PORT with StandInRule.TOKEN. The ad
		// server listens on 8090.
		MediaCenterServer server = new MediaCenterServer(Paths.get("stubs/mediacenter/data"), StandInRule.PORT, StandInRule.TOKEN);
		server.start();
		AdServer ads = new AdServer(Paths.get("stubs/adserver"), 8090);
		ads.start();
		try {
			StandInRule.startProviders();
			Application app = RuntimeEnvironment.getApplication();
			// If the property is empty, the launcher intent is used. A name containing a dot is
			// taken as a full class name. Any other name is prefixed with the activity package.
			String screen = System.getProperty("screen", "");
			Intent intent = screen.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					: new Intent().setClassName(app, screen.contains(".") ? screen : "com.galvimex.andfck.activity." + screen);
			Deque<Intent> screens = new ArrayDeque<>();
			screens.add(intent);
			// Screens are opened in the order they were started, and at most 5 are opened in
			// total.
			for (int i = 0; !screens.isEmpty() && i < 5; i++) {
				intent = screens.poll();
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				long start = System.currentTimeMillis();
				// Idles the looper every 50 ms for at least 4 s, then keeps going while a banner
				// still loads, up to 60 s in all.
				do {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(50);
					for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
						// Intents without a component can't be built into an activity, so they are
						// skipped.
						if (started.getComponent() != null) {
							screens.add(started);
						}
					}
				} while (System.currentTimeMillis() - start < 60000
						&& (System.currentTimeMillis() - start < 4000 || bannerLoading(activity.getWindow().getDecorView())));
				System.out.println("== " + type.getName());
				print(activity.getWindow().getDecorView());
				printBanners(activity.getWindow().getDecorView());
			}
		} finally {
			ads.stop();
			server.stop();
		}
	}

	/** Prints, for each banner that shows an ad, its size and the text of the ad's HTML that its web view loaded. */
	private static void printBanners(View view) {
		if (view instanceof SASBannerView) {
			String ad = adText(view);
			if (ad != null) {
				System.out.println("   [banner " + view.getWidth() + "x" + view.getHeight() + "] " + ad);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printBanners(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The text of the HTML that a web view (under the view) loaded, without scripts and tags; null when none loaded. */
	private static String adText(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			// (?is) makes the match case-insensitive and lets "." cross newlines. \1 closes the
			// same tag that opened, so script and style bodies go first, then all other tags, then
			// runs of whitespace.
			return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ")
					.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = adText(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** True while a banner under the view is still loading its ad. */
	private static boolean bannerLoading(View view) throws Exception {
		if (view instanceof SASBannerView) {
			// Reads the private loading job. A null job means no load has started, which counts as
			// not loading.
			Field job = SASBannerView.class.getDeclaredField("currentLoadingJob");
			job.setAccessible(true);
			return job.get(view) != null && !((Job) job.get(view)).isCompleted();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (bannerLoading(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static void print(View view) {
		// Banners are skipped here because printBanners prints them. An invisible or gone view
		// hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE || view instanceof SASBannerView) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		String html = view instanceof WebView ? adText(view) : null;
		if (html != null) {
			System.out.println("   " + html);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
