/*
 * Checks that the magazine screen lists only the files that carry the shared keyword, opens
 * details for a tapped issue, and shows the empty text when no file is listed. magazine builds one
 * file document whose PDF and teaser URLs derive from its handle. magazineView opens the activity
 * through DrawerTest.open and returns the view of the activity's magazine fragment.
 */
package com.galvimex.andfck;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.activity.MagazineActivity;
import com.galvimex.andfck.activity.MagazineDetailsActivity;
import com.galvimex.andsportfive.bo.Magazine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private static String magazine(String handle, String keyword) {
		return "{\"handle\": \"" + handle + "\", \"url\": \"http://127.0.0.1:8089/static/" + handle + ".pdf\","
				+ " \"teaser_image\": {\"url\": \"http://127.0.0.1:8089/static/" + handle + ".jpg\"}, \"keywords\": [\"" + keyword + "\"]}";
	}

	private static View magazineView(Application app) {
		MagazineActivity activity = DrawerTest.open(MagazineActivity.class, MagazineActivity.getLaunchIntent(app));
		return activity.getSupportFragmentManager().findFragmentById(R.id.magazine_fragment).getView();
	}

	@Test
	public void magazineListsTheIssuesOpensOneAndSaysWhenThereIsNone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Three files, of which two carry the same keyword; the wait below expects two rows, so
		// the file with the Poster keyword is left out.
		standIn.write("api/clubs/1/files.json", Fixtures.list(magazine("heft-1", "InTeufelsNamen"), magazine("plakat", "Poster"), magazine("heft-2", "InTeufelsNamen")));
		RecyclerView list = magazineView(app).findViewById(R.id.recycler_view);
		StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
		// The second row opens heft-2, so the order of the document is kept after filtering.
		list.getChildAt(1).performClick();
		// The recycler's context is the MagazineActivity that started the details screen.
		Intent details = NewsTest.started((MagazineActivity) list.getContext(), MagazineDetailsActivity.class);
		assertEquals("heft-2", details.<Magazine>getParcelableExtra(MagazineDetailsActivity.PARAM_MAGAZINE).handle);

		// The document is rewritten as an empty array and a new screen is opened, which exercises
		// the empty state.
		standIn.write("api/clubs/1/files.json", "[]");
		View empty = magazineView(app);
		StandInRule.waitUntil(() -> StandInRule.texts(empty).contains(app.getString(R.string.magazine_empty)));
	}
}
