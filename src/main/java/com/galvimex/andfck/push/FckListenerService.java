/*
 * Receives Firebase Cloud Messaging pushes and turns each into a system notification, and on a new
 * token stores it and re-registers for alerts. handleMessage takes the text from "headline",
 * falling back to "title", and extracts the "u" target either from a nested "data" JSON string or
 * directly from the map. getIntentToLaunch and getNotificationId both parse that same target as
 * JSON, one to choose the screen to open and one to choose the notification id. Network calls are
 * made synchronously with RxJava's blockingGet on the calling thread.
 */
package com.galvimex.andfck.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.HomeActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.fragment.matchcenter.MatchDetailFragment;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.push.BaseFcmMessagingService;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.SingleNewsContainer;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FckListenerService extends BaseFcmMessagingService {

    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String EVENT_TYPE_LINEUP = "lineup";

    public FckListenerService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        handleMessage(message.getData());
    }

    /**
     * The application object must be a SportfiveRxApplication or the cast throws; any exception,
     * including a network failure, is swallowed, so a token refresh never fails because of this
     * call.
     */
    private void registerAlerts() {
        try {
            final String pushLocale = ((SportfiveRxApplication) getApplication()).getPushLocale();

            final String result = SportfiveApi.getMediaCenterApiManager().registerAlerts(pushLocale).blockingGet();
        } catch (Exception e) {
            // error to be ignored
        }
    }

    @Override
    public void onNewToken(String newToken) {
        // The token is stored first, then the alert registration runs synchronously on this
        // thread.
        GCMPrefsHelper.setRegistrationId(this, newToken);
        registerAlerts();
    }


    private void handleMessage(Map<String, String> data) {
        final Context context = getApplicationContext();
        try {
            // A missing or empty headline falls back to the title, which may itself be null.
            String finalMsg = data.get("headline");
            if (finalMsg == null || finalMsg.isEmpty())
                finalMsg = data.get("title");
            Intent launchIntent;
            final String dataJson = data.get("data");
            String targetUrl = "";
            // When "data" is present it must be JSON containing "u"; getString throws if the key
            // is missing, and the catch below then drops the whole notification.
            if (dataJson != null) {
                targetUrl = new JSONObject(dataJson).getString("u");
            } else {
                targetUrl = data.get("u");
            }
            // Any parse failure of the target, including a null target, makes getIntentToLaunch
            // fall back to the generic home intent.
            launchIntent = getIntentToLaunch(targetUrl, finalMsg);
            // The same sound URI is put on the channel for Android O and later and on the builder,
            // which is where older versions take the sound from.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.mn_sound);
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel; creating one whose id "FCK" already
            // exists keeps that channel's original sound and importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String name = context.getString(R.string.app_name);
                NotificationChannel notificationChannel = new NotificationChannel("FCK", name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(soundUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                nm.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, "FCK");

            b.setContentTitle(context.getString(R.string.app_name));
            b.setAutoCancel(true);
            b.setSmallIcon(R.drawable.notif_2);
            b.setColor(ContextCompat.getColor(context, R.color.colorAccent));
            b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            b.setContentText(finalMsg);
            b.setSound(soundUri);
            b.setStyle(new NotificationCompat.BigTextStyle().bigText(finalMsg));
            // The request code is the current time in milliseconds modulo 1,000,000 (a time ending
            // in 123456 gives 123456), so pushes arriving at different moments get separate
            // PendingIntents rather than reusing an earlier one with its old extras.
            b.setContentIntent(PendingIntent.getActivity(context, (int) (System.currentTimeMillis() % 1000000), launchIntent, PendingIntent.FLAG_IMMUTABLE));

            b.setDefaults(Notification.DEFAULT_ALL);

            Notification notification = b.build();

            // The id is derived from the same target and text, so repeated pushes about the same
            // article or with the same text share an id.
            final int notificationId = getNotificationId(targetUrl, finalMsg);

            // Because ids repeat, this check decides whether a second notification with the same
            // id is posted.
            if (!isNotificationShown(nm, notificationId)) {
                nm.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects targetUrl to be JSON with a "tag" and a nested "data" object. For "fck_news" with a
     * non-empty news_id it fetches the article synchronously and opens it in the news detail
     * screen. For other tags, a lineup event with positive match, tournament and season ids opens
     * the home screen for that match. Every other case, including parse or network errors, returns
     * the generic home intent.
     */
    private Intent getIntentToLaunch(String targetUrl, String msg) {
        try {
            final JSONObject dataObject = new JSONObject(targetUrl);
            String tag = DataUtil.manageString(dataObject, "tag");
            final JSONObject jsonObject = dataObject.optJSONObject("data");
            if (TextUtils.equals(tag, "fck_news")) {
                String newsId = DataUtil.manageString(jsonObject, "news_id");
                if (!TextUtils.isEmpty(newsId)) {
                    SingleNewsContainer newsContainer = SportfiveApi.getMediaCenterApiManager()
                            .getSingleNews(AppHelper.getCurrentClubId(), newsId).blockingGet();
                    return NewsDetailActivity.getLaunchIntent(this, Collections.singletonList(newsContainer.getNews()), 0, null, 1, msg);
                }
            } else {
                long match_id = DataUtil.manageLong(jsonObject, "match_id");
                int tournament_id = DataUtil.manageInt(jsonObject, "tournament_id", 1);
                int season_id = DataUtil.manageInt(jsonObject, "season_id", -1);
                final String eventType = DataUtil.manageString(jsonObject, KEY_EVENT_TYPE);
                MatchDetailFragment.Page targetPage = MatchDetailFragment.Page.SCORER;
                // All three ids must be positive and the event type exactly "lineup"; e.g. match
                // 55, tournament 1, season 0 goes to the generic intent.
                if (match_id > 0 && season_id > 0 && tournament_id > 0 && TextUtils.equals(eventType, EVENT_TYPE_LINEUP)) {
                    targetPage = MatchDetailFragment.Page.LINEUP;

                    return HomeActivity.getLaunchIntent(this, match_id, tournament_id, msg);
                }
            }
        } catch (Exception e) {
            Log.e("zzz", "error while parse gcm: ", e);
        }
        return HomeActivity.getLaunchIntent(this, true, msg);
    }

    /**
     * A news push with a positive news_id uses that id, so later pushes about the same article
     * share one slot. Otherwise the text's hashCode is used, so identical texts share an id. With
     * no text a random id is chosen.
     */
    public int getNotificationId(String targetUrl, String msg) {
        try {
            final JSONObject dataObject = new JSONObject(targetUrl);
            String tag = DataUtil.manageString(dataObject, "tag");
            final JSONObject jsonObject = dataObject.optJSONObject("data");
            if (TextUtils.equals(tag, "fck_news")) {
                long newsId = DataUtil.manageLong(jsonObject, "news_id");
                if (newsId > 0) {
                    // E.g. news_id 4711 yields notification id 4711.
                    return (int) newsId;
                }
            }
        } catch (Exception e) {
            Log.e("zzz", "error while parse gcm: ", e);
        }
        if (msg != null) {
            return msg.hashCode();
        } else {
            return new Random().nextInt();
        }
    }
}
