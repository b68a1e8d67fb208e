/*
 * Runs the home screen: a four-tab pager of news, squad, social and video fragments under a title
 * indicator, a separate matches fragment, and a cookies banner that appears on first run. onCreate
 * fetches the messaging token, which then starts alert registration. It also loads the remote
 * config and asks for notification permission. initViews builds the pager that onStart and onStop
 * attach the page listener to. Push launches carry extras built by the getLaunchIntent overloads,
 * and match pushes that reach an existing instance come in through onNewIntent. Match-day data
 * from the application object can open a custom tab once.
 */
package com.galvimex.andfck.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.HomeMatchesFragment;
import com.galvimex.andfck.fragment.MatchItemFragment;
import com.galvimex.andfck.fragment.SocialStreamFragment;
import com.galvimex.andfck.fragment.VideoListFragment;
import com.galvimex.andfck.fragment.news.NewsListFragment;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.MatchDayData;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.viewpagerindicator.TitlePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class HomeActivity extends BaseFckDrawerActivity implements MatchItemFragment.UpdateMatchListener,
		HomeMatchesFragment.OnMatchUpdatedListener {

	/**
	 * Keys shared by the getLaunchIntent overloads and read back in initViews and checkMatchPush.
	 */
	public static final String EXTRA_MATCH_ID = "extra_match_id";
	public static final String EXTRA_FROM_PUSH = "extra_is_from_push";
	public static final String EXTRA_MESSAGE = "extra_message";
	public static final String EXTRA_TOURNAMENT_ID = "extra_tournament_id";

	private HomePagerAdapter homePagerAdapter;
	/**
	 * Subscriptions for the config load and the alert registration; each is released before it is
	 * replaced and again in onDestroy.
	 */
	private Disposable configDisposable;
	private Disposable alertsDisposable;

	/**
	 * Tab kinds; the adapter's own list fixes their order on screen, and both the title lookup and
	 * the ad-page lookup switch on them.
	 */
	private enum Page {
		NEWS,
		SQUAD,
		SOCIAL_MEDIA,
		VIDEO
	}

	private ViewPager viewPager;
	/**
	 * Each tab change calls showBannerAndToaster; the listener is added in onStart and removed in
	 * onStop, so it only fires while the activity is started.
	 */
	private final ViewPager.SimpleOnPageChangeListener onPageChangeListener =
			new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) { showBannerAndToaster(); }
			};

	/**
	 * Plain launch, the same as the push overload with isFromPush false and no message, so
	 * initViews tracks nothing.
	 */
	public static Intent getLaunchIntent(Context context) { return getLaunchIntent(context, false, null); }

	public static Intent getLaunchIntent(Context context, boolean isFromPush, String message) {
		return new Intent(context, HomeActivity.class)
				.putExtra(EXTRA_FROM_PUSH, isFromPush)
				.putExtra(EXTRA_MESSAGE, message)
				.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	/**
	 * Match-push launch that always marks the intent as from push, so checkMatchPush tracks it and
	 * calls matchClick with these ids.
	 */
	public static Intent getLaunchIntent(Context context, long matchId, int tournamentId, String message) {
		return new Intent(context, HomeActivity.class)
				.putExtra(EXTRA_FROM_PUSH, true)
				.putExtra(EXTRA_MESSAGE, message)
				.putExtra(EXTRA_MATCH_ID, matchId)
				.putExtra(EXTRA_TOURNAMENT_ID, tournamentId)
				.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	/**
	 * Registered in a field initializer because a result launcher must be registered before the
	 * activity reaches the started state.
	 */
	private final ActivityResultLauncher<String> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
				// FCM SDK (and your app) can post notifications.
			});

	/**
	 * Fetches the messaging token asynchronously; only a successful, non-null token is stored and
	 * followed by refreshAlerts.
	 */
	private void refreshRegId() {

		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(task -> {
					if (task.isSuccessful() && task.getResult() != null) {
						GCMPrefsHelper.setRegistrationId(HomeActivity.this, task.getResult());
						refreshAlerts();
					}
				});
	}

	/**
	 * Releases any earlier registration request before starting a new one, so at most one is held
	 * in alertsDisposable; results arrive on the main thread.
	 */
	protected void refreshAlerts() {
		SportfiveRxApplication.releaseDisposable(alertsDisposable);
		alertsDisposable = SportfiveApi.getMediaCenterApiManager()
				.registerAlerts("de-DE")
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<String>() {

					@Override
					public void onSuccess(String jsonResult) {
					}

					@Override
					public void onError(Throwable e) {
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Alert registration waits on this token callback instead of running directly in onCreate.
		refreshRegId();

		SportfiveRxApplication.releaseDisposable(configDisposable);
		// The subscription is kept so that onDestroy can dispose of it if the activity goes away
		// before the load finishes.
		configDisposable = SportfiveApi.getMediaCenterApiManager()
				.loadConfig()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableCompletableObserver() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable e) {

					}
				});

		checkNotificationPermission();
	}

	/**
	 * Launches the permission request only when the permission is not already granted.
	 */
	private void checkNotificationPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
			PackageManager.PERMISSION_GRANTED) {
			// FCM SDK (and your app) can post notifications.
		} else {
			// Directly ask for the permission
			requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// viewPager is assigned in initViews, so initViews must have run before onStart.
		viewPager.addOnPageChangeListener(onPageChangeListener);
		// Replays the last stored match-day data before registering, so a live match day known
		// before this start is still handled; the shared flag stops a second open if the
		// application later delivers the same data.
		MatchDayData matchDayData = PreferenceUtils.getMatchDayData();
		if (matchDayData != null) {
			matchDayListener.onMatchDayReceived(matchDayData.matchDayUrl, matchDayData.isLive);
		}
		((SportfiveRxApplication) getApplication()).addMatchDayListener(matchDayListener);
	}

	@Override
	protected void onStop() {
		// Removes both listeners added in onStart, before super.onStop, so neither fires on a
		// stopped activity.
		viewPager.removeOnPageChangeListener(onPageChangeListener);
		((SportfiveRxApplication) getApplication()).removeMatchDayListener(matchDayListener);
		super.onStop();
	}

	private final SportfiveRxApplication.MatchDayListener matchDayListener =
			new SportfiveRxApplication.MatchDayListener() {
				@Override
				public void onMatchDayReceived(String matchDayUrl, boolean isLive) {
					// Opens only when live and not yet opened; the flag lives on the application
					// object, so it is shared across activities and is set before the tab opens.
					if (isLive && !((SportfiveRxApplication) getApplication()).wasMatchDayOpened) {
						((SportfiveRxApplication) getApplication()).wasMatchDayOpened = true;
						AppHelper.openCustomTab(HomeActivity.this, matchDayUrl);
					}
				}
			};

	@Override
	protected int getLayoutId() { return R.layout.activity_drawer_home; }

	@Override
	public void onMatchStatusUpdated(Match match) {}

	@Override
	protected boolean shouldOverrideSetContentView() { return false; }

	@Override
	protected void initViews() {
		super.initViews();

		// The adapter is set before the indicator is bound, because the indicator reads page
		// titles from the pager's adapter.
		viewPager = (ViewPager) findViewById(R.id.tab_view_pager);
		homePagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(homePagerAdapter);

		// Only push launches are tracked; with message "Goal" the label is "Breaking News: Goal",
		// and a missing message is formatted as "null".
		if (getIntent().getBooleanExtra(EXTRA_FROM_PUSH, false)) {
			String messageText = getIntent().getStringExtra(EXTRA_MESSAGE);
			FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push",
					"Open_push",
					String.format(Locale.GERMAN,
							"%s: %s",
							"Breaking News",
							messageText));
		}

		TitlePageIndicator titlePageIndicator = (TitlePageIndicator) findViewById(R.id.title_pager_indicator);
		titlePageIndicator.setViewPager(viewPager);

		titlePageIndicator.setTypeface(
				Typeface.createFromAsset(getAssets(), "font/BetzeHeadline-Regular.otf"));
		titlePageIndicator.setTextColor(ContextCompat.getColor(this, R.color.app_red));
		titlePageIndicator.setSelectedColor(ContextCompat.getColor(this, R.color.app_white));
		titlePageIndicator.setSelectedBackgroundColor(ContextCompat.getColor(this, R.color.app_red));
		titlePageIndicator.setTitlePadding(getResources().getDimension(R.dimen.title_padding));
		titlePageIndicator.setTopPadding(getResources().getDimension(R.dimen.empty));
		titlePageIndicator.setFooterIndicatorPadding(getResources().getDimension(R.dimen.m4));
		titlePageIndicator.setSelectedBold(false);

		// replace rather than add, so a fragment already in the container is swapped instead of
		// stacked.
		getSupportFragmentManager().beginTransaction()
								   .replace(R.id.home_matches_fragment, HomeMatchesFragment.newInstance())
								   .commit();
		final View buttonAlertView = findViewById(R.id.bottom_alert);
		final TextView alertTextView = (TextView) findViewById(R.id.text);
		final View okView = findViewById(R.id.ok);

		// Appends a white, underlined link word to the alert text; the whole banner view is the
		// click target.
		alertTextView.setText(Html.fromHtml(getString(R.string.analyse_alert_text) + " <font color='#FFFFFF'><u>hier</u></font>"));

		// The banner shows on first run or whenever the stored version code differs from 79. For
		// example, a user who dismissed it while 78 was stored sees it again. Either button stores
		// 79 and the shown flag, so the banner then stays hidden.
		if (!(PreferenceUtils.wasCookiesAlertShown()) || PreferenceUtils.getLastVersionCode() != 79) {
			buttonAlertView.setVisibility(View.VISIBLE);
			buttonAlertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the banner opens the named web page and marks the banner shown,
					// without turning on the collection switches.
					startActivity(WebPagesDrawerActivity.getLaunchIntent(v.getContext(),
							"Datenschutz_mobile"));
					PreferenceUtils.setCookiesAlertShown();
					PreferenceUtils.setVersionCode(79);
					buttonAlertView.setVisibility(View.GONE);
				}
			});
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked before setCookiesAlertShown, so only a first acknowledgement turns
					// collection on; a repeat showing after a version change leaves the user's
					// switches as they were.
					if (!PreferenceUtils.wasCookiesAlertShown()) {
						checkSwitchesTrue();
					}
					PreferenceUtils.setCookiesAlertShown();
					PreferenceUtils.setVersionCode(79);
					buttonAlertView.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// set up the new intent
		setIntent(intent);

		checkMatchPush();
	}

	private void testNotification() {

		final Context context = getApplicationContext();
		try {
			Intent contentIntent = getLaunchIntent(context);

			final Uri soundSplashScreenShow =
					Uri.parse("android.resource://" + context.getPackageName() + "/2131886081");

			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence title = context.getString(R.string.app_name);
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				String pushChannelId = "FCK";

				NotificationApiHelper.ensureChannelApi();
				NotificationChannel channel = NotificationApiHelper.newNotificationChannel(pushChannelId, title, importance);
				AudioAttributes attributes = new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build();
				channel.setSound(soundSplashScreenShow, attributes);

				notificationManager.createNotificationChannel(channel);
			}

			String pushChannelId = "FCK";
			NotificationCompat.Builder pushBuilder = new NotificationCompat.Builder(context, pushChannelId);

			pushBuilder.setContentTitle(context.getString(R.string.app_name));
			pushBuilder.setAutoCancel(true);
			pushBuilder.setSmallIcon(R.drawable.notif_2);
			pushBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
			pushBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
			pushBuilder.setContentText("Test title");
			pushBuilder.setSound(soundSplashScreenShow);
			pushBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("Test title"));
			pushBuilder.setContentIntent(
					PendingIntent.getActivity(context, (int) (System.currentTimeMillis() % 1000000), contentIntent, PendingIntent.FLAG_IMMUTABLE));
			pushBuilder.setDefaults(Notification.DEFAULT_ALL);
			Notification pushNotification = pushBuilder.build();
			notificationManager.notify(new Random().nextInt(100000), pushNotification);

		} catch (Exception e) {
			Log.d("tttt", "notification error: ", e);
		}
	}

	private void checkMatchPush() {// PUSH FCM - fck
		// Missing extras default to 0 and false; the tournament id is read as an int, widened to
		// long, then narrowed back for matchClick without loss.
		long matchId = getIntent().getLongExtra(EXTRA_MATCH_ID, 0);
		boolean isFromPush = getIntent().getBooleanExtra(EXTRA_FROM_PUSH, false);
		long tournamentId = getIntent().getIntExtra(EXTRA_TOURNAMENT_ID, 0);
		String messageText = getIntent().getStringExtra(EXTRA_MESSAGE);
		// Example: matchId 42 with message "Goal" logs the label "Match 42: Goal" and then opens
		// that match through matchClick.
		if (isFromPush) {
			FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push",
					"Open_push",
					String.format(Locale.GERMAN,
							"%s %s: %s",
							"Match",
							String.valueOf(matchId),
							messageText));
		}

		if (isFromPush) {
			matchClick(matchId, (int) tournamentId, false, null);
		}
	}

	@Override
	protected int getAdPageResourceId() {
		// Maps the visible tab to its ad page id; 0 is returned only for a page that has no case.
		switch (homePagerAdapter.getPage(viewPager.getCurrentItem())) {
			case NEWS:
				return R.string.ad_page_id_news;
			case SQUAD:
				return R.string.ad_page_id_profis;
			case SOCIAL_MEDIA:
				return R.string.ad_page_id_social_media;
			case VIDEO:
				return R.string.ad_page_id_videos;
		}
		return 0;
	}

	@Override
	public int getCurrentMenuId() { return R.id.menu_home; }

	@Override
	public void onMatchUpdated(Match match) { }

	/**
	 * Builds the tabs from a fixed list, so a position indexes that list: 0 news, 1 squad, 2
	 * social, 3 video.
	 */
	private static class HomePagerAdapter extends FragmentStatePagerAdapter {
		private final List<Page> pages = new ArrayList<>();

		/**
		 * Application context, so the adapter holds no reference to the activity while it loads
		 * titles.
		 */
		private final Context appContext;

		public HomePagerAdapter(Context context, FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
			pages.add(Page.NEWS);
			pages.add(Page.SQUAD);
			pages.add(Page.SOCIAL_MEDIA);
			pages.add(Page.VIDEO);

			this.appContext = context.getApplicationContext();
		}

		private Page getPage(int position) { return pages.get(position); }

		@Override
		public Fragment getItem(int position) {
			// Squad and news share NewsListFragment and are told apart by the argument: null for
			// news, "SQUAD" for squad.
			switch (pages.get(position)) {
				case NEWS:
					return NewsListFragment.newInstance(null);
				case SQUAD:
					return NewsListFragment.newInstance("SQUAD");
				case VIDEO:
					return VideoListFragment.newInstance();
				case SOCIAL_MEDIA:
					return SocialStreamFragment.newInstance("1FCKaiserslautern");
			}
			return EmptyFragment.newInstance();
		}

		@Override
		public int getCount() { return pages.size(); }

		/**
		 * POSITION_NONE makes the pager drop and recreate every fragment on notifyDataSetChanged
		 * instead of keeping the existing ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (pages.get(position)) {
				case NEWS:
					title = appContext.getString(R.string.home_tab_news);
					break;
				case SQUAD:
					title = appContext.getString(R.string.home_tab_squad);
					break;
				case SOCIAL_MEDIA:
					title = appContext.getString(R.string.home_tab_social_media);
					break;
				case VIDEO:
					title = appContext.getString(R.string.home_tab_video);
					break;
				default:
					title = "";
					break;
			}

			// An empty title falls back to the base adapter; any other title is upper-cased with
			// the default locale, so "news" becomes "NEWS".
			if (title.isEmpty()) {
				return super.getPageTitle(position);
			} else {
				return title.toUpperCase();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Disposes of both subscriptions before super.onDestroy so their callbacks cannot reach a
		// destroyed activity.
		SportfiveRxApplication.releaseDisposable(configDisposable);
		SportfiveRxApplication.releaseDisposable(alertsDisposable);
		super.onDestroy();
	}

	/**
	 * Consent path from the OK button. Crashlytics and analytics collection are turned on and the
	 * three preference flags are set to true before the events are logged, so the three tracker
	 * events with value "true" are collected.
	 */
	private void checkSwitchesTrue() {

		PreferenceUtils.setDesaibleCrash(true);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		FirebaseAnalyticsUtils.INSTANCE.setAnalyticsCollectionEnabled(true);
		PreferenceUtils.setDesaibleGA(true);

		PreferenceUtils.setDesaibleSmart(true);

		FirebaseAnalyticsUtils.INSTANCE.logEvent("mehr_datenschutz", "tracker_firebase", String.valueOf(true));
		FirebaseAnalyticsUtils.INSTANCE.logEvent("mehr_datenschutz", "tracker_crashlytics", String.valueOf(true));
		FirebaseAnalyticsUtils.INSTANCE.logEvent("mehr_datenschutz", "tracker_smart", String.valueOf(true));
	}

	@Override
	public void enableFullScreen() {}
}
