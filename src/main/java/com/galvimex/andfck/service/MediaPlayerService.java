/*
 * Plays a single stream URI through ExoPlayer and keeps a foreground media-playback notification
 * with a custom play/pause and close layout. Clients bind, call setInfo with the URI and a back
 * intent, then call play. The notification's buttons come back in through onStartCommand actions.
 * The play state, the one-item list and the current position are shared by the bound methods, the
 * player listener and the notification code, and each transition is announced by a local broadcast
 * carrying the back intent. onCreate builds the player, the notification manager and the
 * RemoteViews that all other methods rely on.
 */
package com.galvimex.andfck.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.galvimex.andfck.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerService extends Service {

    public static final String EXTRA_BACK_INTENT = "extra_back_intent";
    public static final String ACTION_PLAY = "com.galvimex.andfck.PLAY";
    public static final String ACTION_PAUSE = "com.galvimex.andfck.PAUSE";
    public static final String ACTION_DESTROY = "com.galvimex.andfck.DESTROY";
    public static final String ACTION_END = "com.galvimex.andfck.END";
    public static final String ACTION_LOADING = "com.galvimex.andfck.LOADING";
    /**
     * A position value meaning "the current item" for play().
     */
    public static final int CURRENT_POSIION = 666;
    private static final int NOTIFICATION_ID = 123;

    /**
     * A static flag read and written only through isReady and setReady; nothing in this class sets
     * it.
     */
    static boolean isReady;
    private final PlayServiceBinder mBinder = new PlayServiceBinder();
    /**
     * Holds path Strings, which play casts back to String; setInfo keeps at most one entry.
     */
    private List<Object> mPlayList;
    private int mCurrentPosition = 0;
    /**
     * Kept apart from the player's own state; play uses it to decide between reloading the item
     * and resuming.
     */
    private PLAY_STATE mCurrentState;
    private Intent mBackIntent;
    private ExoPlayer mPlayer;
    private Notification mNotification;
    private RemoteViews mSmallView;
    private NotificationManager mManager;
    /**
     * True between a successful startForeground and the next stopForeground; updateNotification
     * uses it to choose between notify and startForeground.
     */
    private boolean mIsForeground;

    @Override
    public void onDestroy() {
        // Notifications are cancelled and foreground is left before the player is released, and
        // listeners are told afterwards.
        stop();
        mPlayer.release();
        sendBroadcast(ACTION_DESTROY);
        super.onDestroy();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public static boolean isReady() {
        return isReady;
    }

    public static void setReady(boolean ready) {
        MediaPlayerService.isReady = ready;
    }

    /**
     * Sets the button icon and click action to match the player: while playing it shows pause and
     * sends ACTION_PAUSE back to this service. It also hides the loader that showNotification
     * shows on first display, then re-posts the notification.
     */
    private void updatePlayPause() {
        mSmallView.setImageViewResource(R.id.play_pause,
                isPlaying() ? R.drawable.ic_pause_circle_outline_36dp : R.drawable.ic_play_circle_outline_36dp);
        mSmallView.setViewVisibility(R.id.play_pause, View.VISIBLE);
        mSmallView.setViewVisibility(R.id.loader_radio, View.INVISIBLE);
        Intent intentPP = new Intent(this, MediaPlayerService.class);
        intentPP.setAction(isPlaying() ? ACTION_PAUSE : ACTION_PLAY);
        // The action differs between play and pause, so each gets its own PendingIntent despite
        // the shared request code 0.
        PendingIntent stopIntent = PendingIntent.getService(this, 0, intentPP, PendingIntent.FLAG_IMMUTABLE);
        mSmallView.setOnClickPendingIntent(R.id.play_pause, stopIntent);
        updateNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing true lets ExoPlayer manage audio focus for these attributes.
        mPlayer = new ExoPlayer.Builder(this).setAudioAttributes(AudioAttributes.DEFAULT, true)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(this)).build();
        // With play-when-ready on, prepare() alone starts playback once enough is buffered.
        mPlayer.setPlayWhenReady(true);
        mPlayList = new ArrayList<>();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // On error the notification is removed, clients are told playback ended, the
                // position resets to the first item and the player is stopped.
                stop();
                sendBroadcast(ACTION_END);
                mCurrentPosition = 0;
                mPlayer.stop();
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                if (playbackState == Player.STATE_ENDED) {
                    stop();
                }
                // Every state change, including buffering and ready, refreshes the button and
                // re-posts the notification.
                updatePlayPause();
            }
        });
        mCurrentState = PLAY_STATE.STOP;
        mCurrentPosition = 0;
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The RemoteViews must exist before prepareRemoteView wires its buttons.
        mSmallView = getSmallContent();
        prepareRemoteView();
        // The service starts out of foreground with no notifications and mIsForeground false.
        stopForeground();
    }

    /**
     * The same Intent object is reused: after the play/pause PendingIntent is made, changing the
     * action to ACTION_DESTROY gives a separate PendingIntent for the close button, because the
     * action is part of intent matching.
     */
    private void prepareRemoteView() {
        Intent intentPP = new Intent(this, MediaPlayerService.class);
        intentPP.setAction(isPlaying() ? ACTION_PAUSE : ACTION_PLAY);
        PendingIntent stopIntent = PendingIntent.getService(this, 0, intentPP, PendingIntent.FLAG_IMMUTABLE);
        mSmallView.setOnClickPendingIntent(R.id.play_pause, stopIntent);
        intentPP.setAction(ACTION_DESTROY);
        PendingIntent closeIntent = PendingIntent.getService(this, 0, intentPP, PendingIntent.FLAG_IMMUTABLE);
        mSmallView.setOnClickPendingIntent(R.id.close, closeIntent);
    }

    public void stop() {
        mCurrentState = PLAY_STATE.STOP;
        stopForeground();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public Intent getBackIntent() {
        return mBackIntent;
    }

    public enum PLAY_STATE {
        PLAY,
        LOADING,
        PAUSE,
        STOP,
    }

    public void play(final int position) {
        int position_ = position;
        // E.g. with mCurrentPosition 0, play(666) means position 0; if the state is PLAY or PAUSE
        // this resumes via start() without reloading.
        if (position_ == CURRENT_POSIION) position_ = mCurrentPosition;
        // The item is reloaded when the position changes, or when the state is STOP or LOADING;
        // only start() ever sets PLAY.
        if (position_ != mCurrentPosition || mCurrentState == PLAY_STATE.STOP || mCurrentState == PLAY_STATE.LOADING) {
            // Out-of-range indexes are ignored, including any call before setInfo while the list
            // is empty.
            if (position_ < 0 || position_ >= mPlayList.size()) return;
            mCurrentPosition = position_;
            mCurrentState = PLAY_STATE.LOADING;
            try {
                mPlayer.setMediaItem(MediaItem.fromUri(Uri.parse((String) mPlayList.get(position_))));
                mPlayer.prepare();
                mPlayer.play();
            } catch (Exception e) {
                // If setting or preparing the item throws, foreground is left and no notification
                // is shown.
                stop();
                return;
            }
            showNotification();
        } else {
            start();
        }
    }

    /**
     * Replaces the list with one path, so 0 is the only valid position. The back intent rides on
     * every broadcast and is the notification's tap action.
     */
    public void setInfo(final String path, final Intent backIntent) {
        mPlayList.clear();
        mPlayList.add(path);
        mBackIntent = backIntent;
    }

    public class PlayServiceBinder extends Binder {

        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent or an unknown action does nothing.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    start();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_DESTROY:
                // Both the end and destroy actions stop the service.
                case ACTION_END:
                    destroy();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void destroy() {
        // stopSelf ends the service once no clients are bound; onDestroy then stops playback,
        // releases the player and broadcasts ACTION_DESTROY.
        stopSelf();
        mCurrentState = PLAY_STATE.STOP;
        sendBroadcast(ACTION_DESTROY);
    }

    public void start() {
        mCurrentState = PLAY_STATE.PLAY;
        mPlayer.play();
        updatePlayPause();
        sendBroadcast(ACTION_PLAY);
    }

    public void pause() {
        mCurrentState = PLAY_STATE.PAUSE;
        // The player is paused only if it is actually playing, but the state and broadcast change
        // either way.
        if (mPlayer.isPlaying())
            mPlayer.pause();
        updatePlayPause();
        sendBroadcast(ACTION_PAUSE);
    }

    private void stopForeground() {
        // cancelAll clears every notification this app has posted, not only the player's.
        mManager.cancelAll();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        mIsForeground = false;
    }

    private void startForeground() {
        // Nothing happens until showNotification has built mNotification, so before the first
        // successful play the service stays in the background.
        if (mNotification != null) {
            // From Android Q the three-argument form declares the media-playback foreground type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, mNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, mNotification);
            }
            mIsForeground = true;
        }
    }

    private void updateNotificationInfo() {

    }

    private void showNotification() {
        // The notification is built once; the first time, the layout shows the loader instead of
        // the button until the next player state change swaps them back.
        if (mNotification == null) {
            mSmallView.setViewVisibility(R.id.play_pause, View.INVISIBLE);
            mSmallView.setViewVisibility(R.id.loader_radio, View.VISIBLE);
            mNotification = createNotification();
        }
        updateNotificationInfo();
        updateNotification();
    }

    private Notification createNotification() {
        final String tickerText = getString(R.string.notification_player_title);
        final long when = System.currentTimeMillis();
        // A separate low-importance channel from the push service's "FCK" channel.
        final String channelId = "com.galvimex.andfck";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The back intent from setInfo opens on tap; FLAG_UPDATE_CURRENT replaces the extras of
        // any matching PendingIntent that already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mBackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // The same RemoteViews serves the collapsed and expanded views, so later changes to
        // mSmallView appear when this notification object is re-posted.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notif_2)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentIntent(contentIntent)
                .setWhen(when)
                .setCustomContentView(mSmallView)
                .setCustomBigContentView(mSmallView)
                .setTicker(tickerText)
                .setPriority(Notification.PRIORITY_HIGH);
        return builder.build();
    }


    /**
     * Re-posts the existing notification when already in the foreground; otherwise it tries to
     * enter the foreground, which only works once mNotification exists.
     */
    private void updateNotification() {
        if (mIsForeground) {
            if (mNotification != null) {
                mManager.notify(NOTIFICATION_ID, mNotification);
            }
        } else {
            startForeground();
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered inside this app's process.
     */
    private void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(action)
                        .putExtra(EXTRA_BACK_INTENT, mBackIntent));
    }

    private RemoteViews getSmallContent() {
        return new RemoteViews(getPackageName(), R.layout.notification_controller);
    }

}
