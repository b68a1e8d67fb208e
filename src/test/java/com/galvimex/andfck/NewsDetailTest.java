/*
 * Robolectric test that opens the news detail screen on the second of two news items and waits
 * until that item's web view has loaded HTML with its detail text. It then taps share and checks
 * that a fragment tagged ShareDialogFragment was added. The second item's JSON has its text key
 * renamed to text_original, so the wait expects the detail text to reach the page through that
 * field as well.
 */
package com.galvimex.andfck;

import android.webkit.WebView;

import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.sportfive.model.news.NewsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void newsDetailShowsTheTextAndShares() {
		// Done before the activity is built, so the stored flag is already in place when the
		// detail screen starts.
		PreferenceUtils.setTutorialShown();
		NewsModel first = MediaCenterApiManager.GSON.fromJson(Fixtures.news(1, "Profis", "Sieg in Berlin"), NewsModel.class);
		// Renaming the key leaves this item without a text field and with only text_original.
		NewsModel second = MediaCenterApiManager.GSON.fromJson(Fixtures.news(2, "Profis", "Training am Montag").replace("\"text\": ", "\"text_original\": "), NewsModel.class);
		// The 1 after the list is the start position, the second item, which is the page the wait
		// below looks up.
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, NewsDetailActivity.getLaunchIntent(
				RuntimeEnvironment.getApplication(), Arrays.asList(first, second), 1, "NEWS", 0, null)).setup().get();
		// The page loads after setup returns, so the check is polled rather than made once;
		// instantiateItem on position 1 hands back that page's fragment.
		StandInRule.waitUntil(() -> {
			WebView view = ((androidx.fragment.app.Fragment) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()
					.instantiateItem(activity.findViewById(R.id.view_pager), 1)).getView().findViewById(R.id.web_view);
			return shadowOf(view).getLastLoadDataWithBaseURL() != null && shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Training am Montag im Detail");
		});
		activity.findViewById(R.id.share).performClick();
		// Runs the queued main-thread work, including the dialog's fragment transaction, so
		// findFragmentByTag can see it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment"));
	}
}
