/*
 * Displays one magazine, passed in as a parcelable extra, through an embedded online document
 * viewer in a WebView. It tracks the view under the magazine's handle and keeps the magazine menu
 * entry selected.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

import java.util.Locale;

public class MagazineDetailsActivity extends BaseFckDrawerActivity {

	public static final String PARAM_MAGAZINE = "param_magazine";
	/**
	 * Format template whose single %s receives the magazine's url as is.
	 */
	public static final String URL = "https://docs.google.com/gview?embedded=true&url=%s";

	public static Intent getLaunchIntent(Context context, Magazine magazine) {
		return new Intent(context, MagazineDetailsActivity.class)
				.putExtra(PARAM_MAGAZINE, magazine);
	}

	@Override
	public int getCurrentMenuId() { return R.id.menu_magazine; }

	@Override
	protected int getLayoutId() { return R.layout.activity_magazine_details; }

	@Override
	protected int getAdPageResourceId() {
		return R.string.ad_page_id_magazine_details;
	}

	/**
	 * Set in initViews from the intent; it must be present, because its url and handle are read
	 * right away.
	 */
	private Magazine magazine;

	@Override
	protected void initViews() {
		super.initViews();

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
		// JavaScript is turned on for the viewer page, and built-in zoom lets the reader scale the
		// pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// The intent must come from getLaunchIntent; without the extra this returns null and the
		// next line throws.
		magazine = getIntent().getParcelableExtra(PARAM_MAGAZINE);
		webView.loadUrl(String.format(Locale.ENGLISH, URL, magazine.url));

		// Example: handle "heft-3" is tracked as "/sonstiges/stadionmagazin/heft-3".
		FirebaseAnalyticsUtils.INSTANCE.trackScreen(this,
				String.format(Locale.GERMAN,
						"/sonstiges/stadionmagazin/%s",
						magazine.handle));

	}
}
