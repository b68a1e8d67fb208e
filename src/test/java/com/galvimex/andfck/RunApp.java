package com.galvimex.andfck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callara.displaysdk.ad.banner.SASBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import adserver.AdServer;
import mediacenter.MediaCenterServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's run command (README), not a test: plays the host. It starts the media-center stand-in on
 * stubs/mediacenter/data and the ad server stand-in, opens the launcher activity (or the activity named by -Dscreen=…) and each activity
 * that one starts in turn, and prints for each screen its activity and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		MediaCenterServer server = new MediaCenterServer(Paths.get("stubs/mediacenter/data"), StandInRule.PORT, StandInRule.TOKEN);
		server.start();
		AdServer ads = new AdServer(Paths.get("stubs/adserver"), 8090);
		ads.start();
		try {
			StandInRule.startProviders();
			Application app = RuntimeEnvironment.getApplication();
			String screen = System.getProperty("screen", "");
			Intent intent = screen.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					: new Intent().setClassName(app, screen.contains(".") ? screen : "com.galvimex.andfck.activity." + screen);
			for (int i = 0; intent != null && i < 4; i++) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				Intent next = null;
				for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 8000; Thread.sleep(50)) {
					shadowOf(Looper.getMainLooper()).idle();
					for (Intent started; next == null && (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
						next = started.getComponent() != null ? started : null;
					}
					if (next != null && System.currentTimeMillis() - start > 4000) {
						break;
					}
				}
				System.out.println("== " + type.getName());
				print(activity.getWindow().getDecorView());
				printBanners(activity.getWindow().getDecorView());
				intent = next;
			}
		} finally {
			ads.stop();
			server.stop();
		}
	}

	private static void printBanners(View view) {
		if (view instanceof SASBannerView && ((SASBannerView) view).getChildCount() > 0) {
			System.out.println("   [banner " + view.getWidth() + "x" + view.getHeight() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printBanners(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
