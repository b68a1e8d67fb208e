/*
 * Hosts the navigation drawer, the toolbar and a radio play/pause button for every screen that
 * extends this activity. In onCreate and initViews the screen builds its layout and asks the
 * server whether the radio is active. After that, checkRadio probes the stream and onResume binds
 * MediaPlayerService. The service connection, the local broadcast receiver and the click listeners
 * all update audioBtn and two shared flags, isClicable and isPlayClick, which decide what a tap
 * does. Drawer menu clicks turn into launch intents for other screens, and every screen except the
 * home screen finishes itself after launching one.
 */
package com.galvimex.andfck.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andfck.FckApplication;
import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.ad.AdToolbarFragment;
import com.galvimex.andfck.service.MediaPlayerService;
import com.galvimex.andsportfive.bo.RadioContainer;
import com.galvimex.andsportfive.menu.MenuClickListener;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.share.TypeSharing;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Subclasses supply the content layout through getLayoutId. The drawer menu reports taps to this
 * activity through onMenuClick.
 */
public abstract class BaseFckDrawerActivity extends BaseFckActivity implements MenuClickListener {

    /**
     * The filter is static, so every instance shares it. It is registered with
     * LocalBroadcastManager in onStart, with the playback state actions added in the instance
     * initializer.
     */
    private static final IntentFilter mIndicatorIntentFilter = new IntentFilter("com.galvimex.andfck.PLAY");
    private MediaPlayerService mPlayService;
    private ServiceConnection mServiceConnection;
    /**
     * When false, a tap on the radio button probes the stream again instead of playing or pausing.
     */
    boolean isClicable = true;
    /**
     * Set once play has been requested. While it is set and the service is not yet playing, the
     * button stays hidden so the user cannot tap again during buffering.
     */
    boolean isPlayClick;
    /**
     * The application object, assigned in onCreate. It holds isRadioAvailable and the web URLs
     * that this activity and its observers share.
     */
    FckApplication app;
    private DrawerLayout drawerLayout;
    private Disposable radioDisposable;
    private ImageView audioBtn;
    private BroadcastReceiver mIndicatorReceiver;

    {
        // The instance initializer runs before onCreate, so the filter already has all of its
        // actions and the connection already exists when onStart registers or a bind completes.
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.PAUSE");
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.LOADING");
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.DESTROY");
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.END");
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // The binder must be MediaPlayerService.PlayServiceBinder, otherwise this cast
                // throws.
                mPlayService = ((MediaPlayerService.PlayServiceBinder) service).getService();
                final Intent intentNotifyAudio = RadioActivity.getLaunchIntent(BaseFckDrawerActivity.this);
                // Hands the service the stream URL and an intent for RadioActivity on every
                // connect, so the service can open that screen.
                mPlayService.setInfo(getString(R.string.radio_stream_url), intentNotifyAudio);

                // The button becomes active only when the server reported the radio as active and
                // the last stream probe succeeded, since checkStream stores its result through
                // setReady.
                if (app.isRadioAvailable && MediaPlayerService.isReady()) {

                    if (mPlayService != null) {
                        isClicable = true;
                        if (mPlayService.isPlaying()) {
                            audioBtn.setVisibility(View.VISIBLE);
                            audioBtn.setImageResource(R.drawable.radio_pause);
                        } else {
                            // The service is connected but not yet playing after a play request.
                            // Keeping the button invisible stops a second play call while the
                            // stream loads.
                            if (isPlayClick) {
                                audioBtn.setVisibility(View.INVISIBLE);
                            } else {
                                audioBtn.setVisibility(View.VISIBLE);
                            }
                            audioBtn.setImageResource(R.drawable.radio_playing);
                        }
                    }
                } else {
                    // If the radio is off the air, the no-transmission icon shows. If the radio is
                    // on but the stream probe failed, the play icon shows and a tap re-probes
                    // instead.
                    if (!app.isRadioAvailable)
                        audioBtn.setImageResource(R.drawable.radio_no_transmission);
                    else
                        audioBtn.setImageResource(R.drawable.radio_playing);

                    // With isClicable false, the checkRadio click listener calls checkStream
                    // instead of touching the service.
                    isClicable = false;
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // A null service makes the next onResume or button tap bind again.
                mPlayService = null;
            }
        };
    }

    @Override
    protected void initViews() {
        // Shows the tutorial once. The flag is set right after the launch, so later screens skip
        // it even if the tutorial is left early.
        if (!PreferenceUtils.wasTutorialShown()) {
            TutorialActivity.launch(this);
            PreferenceUtils.setTutorialShown();
        }
        // The content view must be set before any findViewById below. With the default override,
        // the subclass layout is placed inside the base drawer layout.
        setContentView(getLayoutId(), shouldOverrideSetContentView());
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            final View viewLogo = toolbar.findViewById(R.id.view_logo);
            // On the home screen the logo does nothing. On any other screen it opens the home
            // screen.
            if (viewLogo != null && !(this instanceof HomeActivity)) {
                viewLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final Intent launchIntent = HomeActivity.getLaunchIntent(BaseFckDrawerActivity.this);
                        startActivity(launchIntent);
                    }
                });
            }
            toolbar.setNavigationIcon(R.drawable.menu);
            toolbar.setNavigationContentDescription(R.string.menu);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (drawerLayout != null) {
                        // Any exception from opening the drawer is swallowed, so a layout without
                        // a start drawer does not crash on a menu tap.
                        try {
                            drawerLayout.openDrawer(GravityCompat.START);
                        } catch (final Exception e) {

                        }
                    }
                }
            });
            // The toolbar ad is added only when the layout has a slot for it. The format id comes
            // from an integer resource.
            if (findViewById(R.id.toolbar_ad_container) != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.toolbar_ad_container, AdToolbarFragment.newInstance(getResources().getInteger(R.integer.ad_toolbar_format_id))).commit();
            }
            // audioBtn is looked up only when a toolbar exists, and loadData runs only then,
            // because the server callback calls checkRadio, which uses the button.
            audioBtn = toolbar.findViewById(R.id.radio_header);
            loadData();
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        // Passes the system bar insets to onSystemInsets and returns them unconsumed, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull final View v, @NonNull final WindowInsetsCompat insets) {
                onSystemInsets(insets.getInsets(WindowInsetsCompat.Type.systemBars()));
                return insets;
            }
        });
    }

    /**
     * Pushes the app bar below the status bar with top padding. It also sizes an optional nav_bar
     * view to the bottom inset, so a 48px navigation bar gives nav_bar a height of 48. Subclasses
     * can override this to place insets differently.
     */
    protected void onSystemInsets(final Insets insets) {
        findViewById(R.id.appbar).setPaddingRelative(0, insets.top, 0, 0);
        final View navBar = findViewById(R.id.nav_bar);
        if (navBar != null) {
            final ViewGroup.LayoutParams params = navBar.getLayoutParams();
            params.height = insets.bottom;
            navBar.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the application context, which must be FckApplication.
        app = (FckApplication) getApplicationContext();

        // Turns the service's playback broadcasts into button state. The PLAY, PAUSE, DESTROY and
        // END actions leave the button visible and clickable, while LOADING keeps it clickable but
        // hidden.
        mIndicatorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                switch (intent.getAction()) {
                    // Playback has started, so the button shows pause and isPlayClick records that
                    // play was requested.
                    case "com.galvimex.andfck.PLAY":
                        isPlayClick = true;
                        isClicable = true;
                        audioBtn.setImageResource(R.drawable.radio_pause);
                        audioBtn.setVisibility(View.VISIBLE);
                        break;
                    case "com.galvimex.andfck.PAUSE":
                        isClicable = true;
                        audioBtn.setImageResource(R.drawable.radio_playing);
                        audioBtn.setVisibility(View.VISIBLE);
                        isPlayClick = false;
                        break;
                    // While loading, the pause icon is set but hidden, so the button appears
                    // already in the right state once PLAY arrives.
                    case "com.galvimex.andfck.LOADING":
                        isClicable = true;
                        audioBtn.setImageResource(R.drawable.radio_pause);
                        audioBtn.setVisibility(View.INVISIBLE);
                        break;
                    case "com.galvimex.andfck.DESTROY":
                        isClicable = true;
                        isPlayClick = false;
                        audioBtn.setVisibility(View.VISIBLE);
                        audioBtn.setImageResource(R.drawable.radio_playing);
                        break;
                    case "com.galvimex.andfck.END":
                        isPlayClick = false;
                        isClicable = true;
                        audioBtn.setVisibility(View.VISIBLE);
                        audioBtn.setImageResource(R.drawable.radio_playing);

                        break;
                    // Any other action disables the button and shows the no-transmission icon.
                    default:
                        isPlayClick = false;
                        isClicable = false;
                        audioBtn.setImageResource(R.drawable.radio_no_transmission);
                        break;
                }

            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver is registered only between onStart and onStop, so broadcasts sent while the
        // screen is stopped are missed. onResume restores the button from the service instead.
        LocalBroadcastManager.getInstance(this).registerReceiver(mIndicatorReceiver, mIndicatorIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mIndicatorReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the check with the availability value already stored on the application. A value
        // that loadData fetched on an earlier screen takes effect here right away.
        checkRadio();

        if (app.isRadioAvailable) {

            // With no service bound yet, the connection callback sets the button once binding
            // completes.
            if (mPlayService == null) {

                bindService();

            } else if (MediaPlayerService.isReady()) {

                audioBtn.setVisibility(View.VISIBLE);
                isClicable = true;

                if (mPlayService.isPlaying()) {
                    audioBtn.setImageResource(R.drawable.radio_pause);
                } else {
                    audioBtn.setImageResource(R.drawable.radio_playing);
                }
            }
        }
    }

    /**
     * Asks the media center API whether the club's radio is active and stores the answer in
     * app.isRadioAvailable. Results arrive on the main thread because they touch views.
     */
    private void loadData() {
        // Releases any earlier subscription before starting a new one, so repeated initViews calls
        // do not leave overlapping requests.
        SportfiveRxApplication.releaseDisposable(radioDisposable);

        radioDisposable = SportfiveApi.getMediaCenterApiManager()
                .checkRadio(getString(R.string.club_id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RadioContainer>() {
                    @Override
                    public void onSuccess(RadioContainer radioContainer) {
                        // Only the first radio entry counts. A null container, an empty list or a
                        // null first entry all count as unavailable.
                        if (radioContainer != null && !radioContainer.getRadioDatas().isEmpty() && radioContainer.getRadioDatas().get(0) != null) {
                            if (radioContainer.getRadioDatas().get(0).isActive()) {
                                app.isRadioAvailable = true;
                            } else {
                                app.isRadioAvailable = false;
                            }
                        } else {
                            app.isRadioAvailable = false;
                        }

                        // Re-runs checkRadio with the fresh flag, which wires the click listener
                        // and starts a stream probe if the radio is active.
                        checkRadio();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the flag is set to false without calling checkRadio,
                        // so the button keeps whatever listener and icon it had.
                        app.isRadioAvailable = false;
                    }
                });

    }

    /**
     * Chooses the button's click behaviour from app.isRadioAvailable and starts a background
     * stream probe when the radio is available. The probe's result can later replace this
     * listener.
     */
    private void checkRadio() {
        if (app.isRadioAvailable) {
            checkStream();

            audioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads isClicable and mPlayService at tap time, so later updates
                    // from the connection or the receiver take effect without rewiring.
                    if (isClicable) {
                        if (mPlayService != null) {
                            try {
                                if (mPlayService.isPlaying()) {
                                    isPlayClick = false;
                                    audioBtn.setImageResource(R.drawable.radio_playing);
                                    isClicable = true;
                                    mPlayService.pause();
                                } else {
                                    isPlayClick = true;
                                    // Resumes from the service's current position constant and
                                    // counts the play as a screen view in analytics.
                                    mPlayService.play(MediaPlayerService.CURRENT_POSIION);
                                    audioBtn.setImageResource(R.drawable.radio_pause);
                                    isClicable = true;
                                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(BaseFckDrawerActivity.this, "/sonstiges/fanradio/play");
                                }

                            } catch (IllegalStateException e) {
                                // If the player is in an illegal state, the button is hidden
                                // rather than crashing. A later broadcast or resume shows it
                                // again.
                                audioBtn.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // A tap before the service connects starts a bind. The connection
                            // callback then sets the button, and the user taps again to play.
                            bindService();
                        }
                    } else {
                        // A non-clickable button means the last probe failed, so a tap retries the
                        // probe.
                        checkStream();
                    }
                }
            });

        } else {
            // With no transmission, a tap only shows a toast.
            audioBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(BaseFckDrawerActivity.this, getString(R.string.radio_no_transmission), Toast.LENGTH_LONG).show();
                }
            });
        }

        // Both branches leave the button visible. The else branch also resets the icon to match
        // the availability flag.
        if (app.isRadioAvailable && MediaPlayerService.isReady()) {
            audioBtn.setVisibility(View.VISIBLE);
        } else {
            audioBtn.setVisibility(View.VISIBLE);
            if (!app.isRadioAvailable) {
                audioBtn.setImageResource(R.drawable.radio_no_transmission);

            } else {
                audioBtn.setImageResource(R.drawable.radio_playing);
            }
        }
    }

    // Probes the stream URL on a background thread and updates the radio button with the result
    private void checkStream() {

        // Created on the calling thread, which is the main thread here, so handleMessage can touch
        // views.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Boolean obj = (Boolean) msg.obj;

                // Binds, or re-binds, the service after every probe, whatever its outcome.
                bindService();

                if (audioBtn != null) {
                    if (app.isRadioAvailable)
                        audioBtn.setVisibility(View.VISIBLE);

                    // On a failed probe the listener is swapped for one that only shows an error
                    // toast, and isClicable is cleared. The next checkRadio restores the normal
                    // listener.
                    if (!obj) {
                        audioBtn.setImageResource(R.drawable.radio_playing);
                        audioBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Toast.makeText(BaseFckDrawerActivity.this, getString(R.string.erro_playing), Toast.LENGTH_LONG).show();
                            }
                        });
                        isClicable = false;
                    } else {
                        if (mPlayService != null && mPlayService.isPlaying())
                            audioBtn.setImageResource(R.drawable.radio_pause);
                        else
                            audioBtn.setImageResource(R.drawable.radio_playing);

                        isClicable = true;
                    }
                }
                // Stores the probe result globally, so onResume and onServiceConnected can read it
                // through isReady.
                MediaPlayerService.setReady(obj);
            }
        };

        // The blocking network call runs off the main thread, and its result is posted back
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msgObj = myHandler.obtainMessage();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(getString(R.string.radio_stream_url))
                        .build();

                Boolean status = false;

                try {
                    Response response = client.newCall(request).execute();

                    // Only a 200 response counts as reachable. Any other code, or an IOException,
                    // reports false.
                    if (response.code() == 200) {
                        // Closes the body right away so the stream is not downloaded. Only the
                        // status code is needed.
                        response.body().close();
                        status = true;
                    } else {
                        status = false;
                    }

                } catch (IOException e) {
                    status = false;
                    e.printStackTrace();
                }

                msgObj.obj = status;
                myHandler.sendMessage(msgObj);
            }
        }).start();
    }

    /**
     * Any IllegalStateException from starting the service is caught and printed instead of thrown.
     */
    private void bindService() {

        try {
            startService(new Intent(this, MediaPlayerService.class));
            // The bind flags are 0, without auto-create, so the service must be started first for
            // the bind to connect.
            bindService(new Intent(this, MediaPlayerService.class), mServiceConnection, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the override is used, the base drawer layout is set and both the toolbar layout and the
     * subclass layout are inflated into its containers. Otherwise the subclass layout replaces the
     * whole content, so toolbar and drawer views exist only if that layout has them.
     */
    private void setContentView(final int layoutId, final boolean overrideSetContentView) {
        if (overrideSetContentView) {
            super.setContentView(R.layout.activity_base_drawer);
            final FrameLayout toolbarContainer = findViewById(R.id.toolbar_container);
            LayoutInflater.from(this).inflate(getBaseToolbarLayoutId(), toolbarContainer, true);
            final ViewGroup container = findViewById(R.id.main_container);
            LayoutInflater.from(this).inflate(layoutId, container, true);
        } else {
            super.setContentView(layoutId);
        }
    }

    @Override
    public void onMenuClick(final int menuId) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        // Choosing the current screen's own menu item only closes the drawer.
        if (menuId != getCurrentMenuId()) {
            Intent launchIntent = null;
            switch (menuId) {
                case R.id.menu_confidential:
                    launchIntent = WebPagesDrawerActivity.getLaunchIntent(this, "Datenschutz_mobile");
                    break;
                case R.id.menu_credits:
                    launchIntent = WebPagesDrawerActivity.getLaunchIntent(this, "Impressum_mobile");
                    break;
                case R.id.menu_feedback:
                    launchIntent = WebPagesDrawerActivity.getLaunchIntent(this, "Feedback_mobile");
                    break;
                case R.id.menu_home:
                    launchIntent = HomeActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_match_center:
                    launchIntent = MatchCenterActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_club:
                    launchIntent = ClubNavigationActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_video:
                case R.id.menu_man:
                case R.id.menu_game_tips:
                case R.id.menu_news_letter:
                case R.id.menu_cashless_payments:
                    // These items open WebDrawerActivity with a URL from getWebUrl and pass the
                    // menu id along.
                    launchIntent = WebDrawerActivity.getLaunchIntent(this, getWebUrl(menuId), menuId);
                    break;
                case R.id.menu_settings:
                    launchIntent = SettingsActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_shop:
                    launchIntent = ShopActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_calendar:
                    launchIntent = CalendarActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_radio:
                    launchIntent = RadioActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_magazine:
                    launchIntent = MagazineActivity.getLaunchIntent(this);
                    break;
                case R.id.menu_recommend_app: {
                    // The share image is the raw share_bild resource, referenced by an
                    // android.resource URI. This item opens a share dialog instead of a screen, so
                    // launchIntent stays null.
                    final Uri path = Uri.parse("android.resource://" + getPackageName() + "/raw/share_bild");
                    ShareDialogFragment dialogFragment = ShareDialogFragment
                            .newInstance(new ShareData.Builder(TypeSharing.PHOTO).setTitle(getString(R.string.share_for_market_link))
                                    .setImageUrls(new String[]{String.valueOf(path)})
                                    .addLinkMarket().build());
                    dialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/app empfehlen");
                }
                break;
            }
            // Screens are switched without animation. Each screen except home finishes, so the
            // back stack holds at most the home screen and the current one.
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(launchIntent);
                if (!(this instanceof HomeActivity)) {
                    finish();
                }
            }
        }
    }

    /**
     * Returns fixed addresses for some items and URLs held on the application for others. Any id
     * not listed here gives null.
     */
    private String getWebUrl(final int menuId) {
        switch (menuId) {
            case R.id.menu_cashless_payments:
                return "http://tap-it.justpay.de/";
            case R.id.menu_video:
                return "http://www.clubtv.example";
            case R.id.menu_man:
                return app.mansUrl;
            case R.id.menu_news_letter:
                return "http://club.example/de/newsletter.html";
            case R.id.menu_game_tips:
                return app.tipsUrl;
            case R.id.menu_feedback:
                return "http://club.example/de/kontakt.html";
        }
        return null;
    }

    /**
     * Left empty on purpose: drawer screens never switch to full screen.
     */
    @Override
    public void enableFullScreen() {
    }

    /**
     * Subclasses return false to supply a complete layout themselves instead of nesting inside the
     * base drawer layout.
     */
    protected boolean shouldOverrideSetContentView() {
        return true;
    }

    /**
     * The subclass content layout, which is inflated into main_container or used as the whole
     * content view.
     */
    protected abstract int getLayoutId();

    /**
     * The toolbar layout inflated into toolbar_container. It must contain the toolbar ids looked
     * up in initViews for the logo, ad and radio button to work.
     */
    protected int getBaseToolbarLayoutId() {
        return R.layout.toolbar_base;
    }
}
