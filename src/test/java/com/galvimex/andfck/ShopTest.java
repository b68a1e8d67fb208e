/*
 * Robolectric tests of the shop screen's three tabs. pages selects each tab, finds that page's
 * fragment by its tag, and records the page title with the URL its web view last loaded. The tests
 * compare these URLs with those given in custom_fields, or with the adapter's fallback constants
 * when no custom fields are written.
 */
package com.galvimex.andfck;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.activity.SettingsActivity;
import com.galvimex.andfck.activity.ShopActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Waits for the pager's adapter, then selects positions 0 to 2 in turn and idles so each
	 * page's fragment exists. Each entry is the title, a space, then the loaded URL.
	 */
	private static List<String> pages(ShopActivity shop) {
		ViewPager pager = shop.findViewById(R.id.view_pager);
		StandInRule.waitUntil(() -> pager.getAdapter() != null);
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			urls.add(pager.getAdapter().getPageTitle(i) + " " + url(shop, i));
		}
		return urls;
	}

	private static String url(ShopActivity shop, int position) {
		for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
			// Relies on each page fragment's tag ending in a colon and its position; null is
			// returned when no fragment matches.
			if (fragment.getTag() != null && fragment.getTag().endsWith(":" + position)) {
				return shadowOf((WebView) fragment.requireView().findViewById(R.id.webview)).getLastLoadedUrl();
			}
		}
		return null;
	}

	@Test
	public void shopTabsOpenTheAddressesOfTheCustomFields() throws Exception {
		// The tickets, shop and VIP keys, each expected to feed one of tabs 0, 1 and 2.
		standIn.write("api/clubs/1/custom_fields.json", "[{\"key\": \"fck_tickets\", \"value\": \"http://127.0.0.1:8089/static/tickets.html\"},"
				+ " {\"key\": \"fck_shop\", \"value\": \"http://127.0.0.1:8089/static/shop.html\"}, {\"key\": \"fck_vip_tickets\", \"value\": \"http://127.0.0.1:8089/static/vip.html\"}]");
		SettingsActivity drawer = DrawerTest.open(SettingsActivity.class, SettingsActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		DrawerTest.click(DrawerTest.menu(drawer), "Shops");
		ShopActivity shop = DrawerTest.open(ShopActivity.class, shadowOf(drawer).getNextStartedActivity());
		List<String> pages = pages(shop);
		// The substring drops the title and the first space, leaving the URL.
		assertEquals("http://127.0.0.1:8089/static/tickets.html", pages.get(0).substring(pages.get(0).indexOf(' ') + 1));
		assertEquals("http://127.0.0.1:8089/static/shop.html", pages.get(1).substring(pages.get(1).indexOf(' ') + 1));
		assertEquals("http://127.0.0.1:8089/static/vip.html", pages.get(2).substring(pages.get(2).indexOf(' ') + 1));
	}

	@Test
	public void withoutCustomFieldsTheFallbackAddressesOpen() {
		// No custom fields are written, so the adapter's fallback URLs are expected.
		ShopActivity shop = DrawerTest.open(ShopActivity.class, ShopActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
		List<String> pages = pages(shop);
		assertEquals(ShopActivity.ShopsPagesAdapter.TICKETS_URL, pages.get(0).substring(pages.get(0).indexOf(' ') + 1));
		// Only the first and third tabs are compared with their fallback constants.
		assertEquals(ShopActivity.ShopsPagesAdapter.VIP_URL, pages.get(2).substring(pages.get(2).indexOf(' ') + 1));
	}
}
