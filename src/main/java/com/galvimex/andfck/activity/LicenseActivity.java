/*
 * Shows the bundled license page in a WebView, sends every link the page navigates to out to a
 * custom tab instead of loading it in place, and records the screen view for analytics.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class LicenseActivity extends BaseFckUpActivity {

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, LicenseActivity.class);
	}

	@Override
	protected int getLayoutId() { return R.layout.activity_license; }

	@Override
	protected void initViews() {
		super.initViews();
		WebView webView = (WebView) findViewById(R.id.web_view);
		// Loaded from the app's assets, so the page needs no network.
		webView.loadUrl("file:///android_asset/license/license.html");
		webView.setWebViewClient(mWebViewClient);

		FirebaseAnalyticsUtils.INSTANCE.trackScreen(this,
				"/sonstiges/einstellungen/lizenzen");
	}

	@Override
	protected int getAdPageResourceId() {
		return R.string.ad_page_id_license;
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			AppHelper.openCustomTab(LicenseActivity.this, url);
			return true;
		}
	};
}
