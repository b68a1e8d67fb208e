/*
 * Runs a fan-radio screen. It loads matches and the club's radio status at the same time, picks
 * one match to show, and drives a play/pause control backed by a bound MediaPlayerService. Each
 * successful load calls checkRadio. checkRadio probes the stream URL on a background thread and
 * hands the result to a main-thread Handler, which binds the service and sets the icon. The
 * service reports state through local broadcasts, which the receiver maps to icon and loader
 * visibility. The flags isRadioAvaliable, isClicable and isPlayClick carry state between these
 * callbacks, and MediaPlayerService's static ready flag keeps the last probe result.
 */
package com.galvimex.andfck.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andfck.R;
import com.galvimex.andfck.service.MediaPlayerService;
import com.galvimex.andsportfive.bo.RadioContainer;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RadioActivity extends BaseFckDrawerActivity {

    public static final String URL = "https://streams.rpr1.de/fck-128-mp3";
    private static final IntentFilter mIndicatorIntentFilter = new IntentFilter("com.galvimex.andfck.PLAY");

    {
        // This instance initializer runs once per activity instance. It adds the other four
        // service actions to the shared static filter, so the receiver gets all five.
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.PAUSE");
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.LOADING");
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.DESTROY");
        mIndicatorIntentFilter.addAction("com.galvimex.andfck.END");
    }

    FrameLayout containerRadio;
    ProgressBar loaderRadio;
    TextView date;
    TextView teams;

    private Disposable disposableRadio;
    private Disposable disposable;

    ImageView audioBtn;

    /**
     * When false, a tap on the container runs the stream probe again instead of toggling playback.
     */
    boolean isClicable = true;
    /**
     * Set when the user asks for playback or PLAY arrives. On reconnect it tells apart a pending
     * start, which shows the loader, from an idle player.
     */
    boolean isPlayClick;
    /**
     * Set only by the radio-status request: true when its first entry is active, false on an
     * inactive entry or an error.
     */
    boolean isRadioAvaliable = false;

    private Match mDisplayedMatch;
    private MediaPlayerService mPlayService;

    /**
     * On connect, takes the service from the binder and hands it the stream URL and this screen's
     * launch intent. It then syncs the control, but only once a match has been chosen.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mPlayService = ((MediaPlayerService.PlayServiceBinder)binder).getService();
            final Intent intent = getLaunchIntent(RadioActivity.this);
            if (mDisplayedMatch != null) {
                mPlayService.setInfo(getString(R.string.radio_stream_url), intent);
                // The control is enabled only when the radio is active and the last stream probe
                // succeeded. Otherwise it is disabled and a tap starts a new probe.
                if (isRadioAvaliable && MediaPlayerService.isReady()) {
                    if (mPlayService != null) {
                        isClicable = true;
                        if (mPlayService.isPlaying()) {
                            audioBtn.setVisibility(View.VISIBLE);
                            audioBtn.setImageResource(R.drawable.ic_radio_off);
                        } else {
                            // Not playing while a play request is pending means the stream is
                            // still starting, so the loader replaces the button.
                            if (isPlayClick) {
                                loaderRadio.setVisibility(View.VISIBLE);
                                audioBtn.setVisibility(View.INVISIBLE);
                            } else {
                                loaderRadio.setVisibility(View.INVISIBLE);
                                audioBtn.setVisibility(View.VISIBLE);
                            }
                            audioBtn.setImageResource(R.drawable.ic_play);
                        }
                    }
                } else {
                    if (!isRadioAvaliable) {
                        audioBtn.setImageResource(R.drawable.ic_radio_not_availiable);
                    } else {
                        audioBtn.setImageResource(R.drawable.ic_play);
                    }
                    isClicable = false;
                    loaderRadio.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the click handler binds again instead of calling a dead service.
            mPlayService = null;
        }
    };


    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, RadioActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radio;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The request callbacks are posted to the main thread, so they run only after this method
        // returns and the views below have been assigned.
        loadData();
        containerRadio = (FrameLayout) findViewById(R.id.container_radio);
        loaderRadio = (ProgressBar) findViewById(R.id.loader_radio);
        date = (TextView) findViewById(R.id.date);
        teams = (TextView) findViewById(R.id.teams);
        audioBtn = (ImageView) findViewById(R.id.play);

        if (mDisplayedMatch != null)
            checkRadio();

        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/fanradio");
    }

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getMatches(1, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(List<Match> matches) {
                        if (matches != null && !matches.isEmpty()) {
                            // Takes the first match in list order that is live, finished within
                            // 130 minutes (7,800,000 ms = 130 × 60,000) of kick-off, or not yet
                            // started. For example, a match that kicked off at 15:30 and has
                            // finished stays selected until 17:40. If none qualifies,
                            // mDisplayedMatch keeps its earlier value and only checkRadio runs.
                            for (Match currentMatch : matches) {
                                if (currentMatch.isLive()) {
                                    mDisplayedMatch = currentMatch;
                                    break;
                                } else if (currentMatch.isFinished()
                                        // finished matches stay shown for 130 minutes after kick-off
                                        && System.currentTimeMillis() < currentMatch.match_date.getTime() + 7800000L) {
                                    mDisplayedMatch = currentMatch;
                                    break;
                                } else if (currentMatch.isNotStarted()) {
                                    mDisplayedMatch = currentMatch;
                                    break;
                                }
                            }
                            if (mDisplayedMatch != null) {
                                fillMatch(mDisplayedMatch);
                            }
                            checkRadio();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure no match is shown, and the date and teams views keep their
                        // layout defaults.
                        SportfiveRxApplication.releaseDisposable(disposable);
                    }
                });

        disposableRadio = SportfiveApi.getMediaCenterApiManager().checkRadio(getString(R.string.club_id_kaiserslautern))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RadioContainer>() {
                    @Override
                    public void onSuccess(RadioContainer radio) {
                        // Only the first radio entry is checked. The null and empty tests come
                        // first so that get(0) is never reached on a null container or an empty
                        // list.
                        if (radio == null || radio.getRadioDatas().isEmpty() || radio.getRadioDatas().get(0) == null ||
                                !radio.getRadioDatas().get(0).isActive()) {
                            isRadioAvaliable = false;
                            teams.setText(getString(R.string.no_radio));
                        } else {
                            isRadioAvaliable = true;
                            // If the match has not arrived yet, the teams text is left as is.
                            // fillMatch writes the "Live:" line later, because it reads
                            // isRadioAvaliable, so the result is the same whichever request
                            // finishes first.
                            if (mDisplayedMatch != null) {
                                teams.setText("Live: " + mDisplayedMatch.homeTeam.name + " - "
                                        + mDisplayedMatch.awayTeam.name);
                            }
                        }
                        teams.setVisibility(View.VISIBLE);
                        checkRadio();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The flag is cleared but checkRadio is not called, so the control keeps
                        // whatever state it already had.
                        isRadioAvaliable = false;
                        SportfiveRxApplication.releaseDisposable(disposableRadio);
                    }
                });
    }

    /**
     * Returns the index of the first match whose kick-off is still in the future. Failing that, it
     * returns the last index if that match is finished, and otherwise 0. For example, kick-offs
     * [past, future, future] give 1; all past with the last finished gives size − 1.
     */
    private int getClosestMatch(List<Match> matches) {
        if (matches != null) {
            final long now = System.currentTimeMillis();
            for (int i = 0; i < matches.size(); i++) {
                if (now - matches.get(i).match_date.getTime() < 0) {
                    return i;
                }
            }
            if (!matches.isEmpty() && matches.get(matches.size() - 1).isFinished()) {
                return matches.size() - 1;
            }
        }
        return 0;
    }

    /**
     * Writes the kick-off as day, German month name, year, 24-hour time and "Uhr". When the time
     * is not definite, it appends " - " and the not_terminated text.
     */
    private void fillMatch(Match currentMatch) {
        if (currentMatch.isTimeDefinite()) {
            date.setText(new SimpleDateFormat("dd. MMMM yyyy, HH:mm 'Uhr'", Locale.GERMAN).format(currentMatch.match_date));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(new SimpleDateFormat("dd. MMMM yyyy, HH:mm 'Uhr'", Locale.GERMAN).format(currentMatch.match_date));
            sb.append(" - ");
            sb.append(getString(R.string.not_terminated));
            // Formatting with a lone "%s" returns the built text unchanged.
            String matchDate = String.format(Locale.ENGLISH, "%s", sb.toString());
            date.setText(matchDate);
        }

        // Reads the mDisplayedMatch field, not the parameter; every caller here passes that same
        // field.
        if (isRadioAvaliable) {
            teams.setText("Live: " + mDisplayedMatch.homeTeam.name + " - " + mDisplayedMatch.awayTeam.name);
        } else {
            teams.setText(getString(R.string.no_radio));
        }
    }

    private BroadcastReceiver mIndicatorReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because onStart registers it, and onStart always follows onCreate.
        mIndicatorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every branch sets isClicable and the button image. LOADING shows the loader and
                // hides the button. PLAY, PAUSE, END and DESTROY hide the loader and show the
                // button. Any other action disables the control and shows the not-available image.
                switch (intent.getAction()) {
                    case "com.galvimex.andfck.DESTROY":
                        isClicable = true;
                        isPlayClick = false;
                        loaderRadio.setVisibility(View.INVISIBLE);
                        audioBtn.setVisibility(View.VISIBLE);
                        audioBtn.setImageResource(R.drawable.ic_play);
                        break;
                    case "com.galvimex.andfck.LOADING":
                        isClicable = true;
                        audioBtn.setImageResource(R.drawable.ic_radio_off);
                        loaderRadio.setVisibility(View.VISIBLE);
                        audioBtn.setVisibility(View.INVISIBLE);
                        break;
                    case "com.galvimex.andfck.END":
                        isPlayClick = false;
                        loaderRadio.setVisibility(View.INVISIBLE);
                        isClicable = true;
                        audioBtn.setVisibility(View.VISIBLE);
                        audioBtn.setImageResource(R.drawable.ic_play);
                        break;
                    case "com.galvimex.andfck.PAUSE":
                        isClicable = true;
                        audioBtn.setImageResource(R.drawable.ic_play);
                        loaderRadio.setVisibility(View.INVISIBLE);
                        audioBtn.setVisibility(View.VISIBLE);
                        isPlayClick = false;
                        break;
                    case "com.galvimex.andfck.PLAY":
                        isPlayClick = true;
                        isClicable = true;
                        audioBtn.setImageResource(R.drawable.ic_radio_off);
                        loaderRadio.setVisibility(View.INVISIBLE);
                        audioBtn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        isPlayClick = false;
                        loaderRadio.setVisibility(View.INVISIBLE);
                        isClicable = false;
                        audioBtn.setImageResource(R.drawable.ic_radio_not_availiable);
                }
            }
        };
    }

    private void checkStream() {
        // The no-argument Handler binds to the calling thread's Looper. checkStream is reached
        // from main-thread callbacks, so handleMessage may touch views.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // True only when the GET on the stream URL returned HTTP 200.
                boolean isPing = (Boolean) msg.obj;
                // The service is bound after every probe, including a failed one, so the
                // connection callback can sync the control.
                bindService();
                if (audioBtn != null) {
                    if (isRadioAvaliable) {
                        audioBtn.setVisibility(View.VISIBLE);
                    }
                    if (!isPing) {
                        audioBtn.setImageResource(R.drawable.ic_play);
                        Toast.makeText(RadioActivity.this, getString(R.string.erro_playing), Toast.LENGTH_LONG)
                                .show();
                        isClicable = false;
                    } else {
                        if (mPlayService != null && mPlayService.isPlaying()) {
                            audioBtn.setImageResource(R.drawable.ic_radio_off);
                        } else {
                            audioBtn.setImageResource(R.drawable.ic_play);
                        }
                        isClicable = true;
                    }
                    loaderRadio.setVisibility(View.INVISIBLE);
                }
                // The outcome is stored in the service's static flag, which the connection
                // callback, checkRadio and onResume read later.
                MediaPlayerService.setReady(isPing);
            }
        };

        // The request blocks, so it runs off the main thread, where Android forbids network calls.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = myHandler.obtainMessage();
                boolean yes;

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(getString(R.string.radio_stream_url))
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    if (response.code() == 200) {
                        // A 200 response on a live stream never ends, so the body is closed at
                        // once instead of being read.
                        response.body().close();
                        yes = true;
                    } else {
                        yes = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    yes = false;
                }
                msg.obj = yes;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * With the radio available, this probes the stream and moves tap handling to the whole
     * container. The button is made non-clickable so its taps reach the container. Without the
     * radio, the button only shows a toast.
     */
    private void checkRadio() {
        if (isRadioAvaliable) {
            checkStream();
            audioBtn.setOnClickListener(null);
            audioBtn.setClickable(false);
            containerRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClicable) {
                        if (mPlayService != null) {
                            try {
                                if (mPlayService.isPlaying()) {
                                    isPlayClick = false;
                                    audioBtn.setImageResource(R.drawable.ic_play);
                                    isClicable = true;
                                    mPlayService.pause();
                                } else {
                                    isPlayClick = true;
                                    // Right after play() the player may still be buffering, so
                                    // isPlaying decides between button and loader. The later
                                    // LOADING or PLAY broadcast corrects the view.
                                    mPlayService.play(MediaPlayerService.CURRENT_POSIION);
                                    audioBtn.setImageResource(R.drawable.ic_radio_off);
                                    isClicable = true;
                                    if (mPlayService.isPlaying()) {
                                        loaderRadio.setVisibility(View.INVISIBLE);
                                        audioBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        loaderRadio.setVisibility(View.VISIBLE);
                                        audioBtn.setVisibility(View.INVISIBLE);
                                    }
                                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(RadioActivity.this, "/sonstiges/fanradio/play");
                                }
                            } catch (IllegalStateException e) {
                                loaderRadio.setVisibility(View.INVISIBLE);
                                audioBtn.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // No service yet: binding starts here, and the tap has no other
                            // effect; the next tap after connecting toggles playback.
                            bindService();
                        }
                    } else {
                        checkStream();
                    }
                }
            });
        } else {
            audioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(RadioActivity.this, getString(R.string.radio_no_transmission), Toast.LENGTH_LONG).show();
                }
            });
        }
        // Both branches show the button and hide the loader. Only the not-ready branch also resets
        // the image, to not-available or play depending on the radio flag.
        if (isRadioAvaliable && MediaPlayerService.isReady()) {
            loaderRadio.setVisibility(View.INVISIBLE);
            audioBtn.setVisibility(View.VISIBLE);
        } else {
            loaderRadio.setVisibility(View.INVISIBLE);
            audioBtn.setVisibility(View.VISIBLE);
            if (!isRadioAvaliable) {
                audioBtn.setImageResource(R.drawable.ic_radio_not_availiable);
            } else {
                audioBtn.setImageResource(R.drawable.ic_play);

            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is live only between onStart and onStop. Broadcasts sent while the screen
        // is stopped are lost, which is why onResume syncs again from the service.
        LocalBroadcastManager.getInstance(RadioActivity.this)
                .registerReceiver(mIndicatorReceiver, mIndicatorIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(RadioActivity.this)
                .unregisterReceiver(mIndicatorReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is refreshed until the first match load has chosen a match.
        if (mDisplayedMatch != null) {
            fillMatch(mDisplayedMatch);
            checkRadio();

            if (isRadioAvaliable) {
                if (mPlayService == null) {
                    bindService();
                } else if (MediaPlayerService.isReady()) {
                    audioBtn.setVisibility(View.VISIBLE);
                    loaderRadio.setVisibility(View.INVISIBLE);
                    isClicable = true;
                    if (mPlayService.isPlaying()) {
                        audioBtn.setImageResource(R.drawable.ic_radio_off);
                    } else {
                        audioBtn.setImageResource(R.drawable.ic_play);
                    }
                }
            }
        }
    }

    private void bindService() {
        // bindService with flags 0 does not create the service, so it is started first. Being
        // started, it also keeps running after this activity unbinds.
        startService(new Intent(this, MediaPlayerService.class));
        bindService(new Intent(this, MediaPlayerService.class), mServiceConnection, 0);
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_radio;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_radio;
    }
}
