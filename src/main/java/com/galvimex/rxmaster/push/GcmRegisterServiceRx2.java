/*
 * Registers the device for push alerts on a background worker: launch starts the service only when
 * the Play Services check passes, and onHandleIntent takes the tag list from the intent or, when
 * that list is null, from the application's tags. It reuses the registration id saved in
 * GCMPrefsHelper if it was obtained for the current sender id; otherwise it registers with
 * GoogleCloudMessaging and saves both the id and the sender id. onRegistered then posts the tags
 * with the push locale through SportfiveApi and blocks until the call ends.
 */
package com.galvimex.rxmaster.push;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.push.GCMUtil;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.Single;

public class GcmRegisterServiceRx2 extends IntentService {

    public static final String TAG = GcmRegisterServiceRx2.class.getSimpleName();
    private static final String EXTRA_TAGS = "extra_tags";

    public static void launch(Activity activity) {
        // A null list still stores the extra key, so onHandleIntent takes the branch that derives
        // the tags from the application.
        launch(activity, null);
    }

    public static void launch(Activity activity, ArrayList<String> tags) {
        if (GCMUtil.checkPlayServices(activity)) {
            final Intent intent = new Intent(activity, GcmRegisterServiceRx2.class);
            intent.putStringArrayListExtra(EXTRA_TAGS, tags);
            activity.startService(intent);
        }
    }

    /**
     * The name given to IntentService labels its worker thread.
     */
    public GcmRegisterServiceRx2() {
        super(GcmRegisterServiceRx2.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time, so the blocking GCM
        // registration and the network call below can run here.
        Context context = getApplicationContext();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String regid = getRegistrationId(context);
        // An intent without the tags key does nothing at all, even when no registration id is
        // stored.
        if (intent != null && intent.hasExtra(EXTRA_TAGS)) {
            ArrayList<String> alertsTags = intent.getStringArrayListExtra(EXTRA_TAGS);
            if (alertsTags == null) {
                // Without AlertsTagInterface there is no source of tags, so nothing is registered
                // or posted.
                if (!(getApplication() instanceof AlertsTagInterface)) {
                    return;
                }
                alertsTags = PreferenceUtils.getAlertsTags(((AlertsTagInterface) getApplication()).getAllTags());
            }
            if (TextUtils.isEmpty(regid)) {
                // getRegId returns null when registration throws IOException, and that null is
                // passed on as regid.
                regid = getRegId(gcm, context.getString(R.string.gcm_sender_id));
                onRegistered(regid, false, alertsTags);
            } else {
                GCMPrefsHelper.needToRetryToSubscribe(context);
                onRegistered(regid, true, alertsTags);
            }
        }
    }

    /**
     * Requires the application to be both an AlertsTagInterface and a SportfiveRxApplication; a
     * failed cast or any error from the request is caught and dropped, so the service ends
     * silently.
     */
    public void onRegistered(String regid, boolean success, ArrayList<String> alertsTags) {
        if (getApplication() instanceof AlertsTagInterface) {
            AlertsTagInterface alertsTagInterface = (AlertsTagInterface) getApplication();
            try {
                final Single<String> single = SportfiveApi.getMediaCenterApiManager().registerAlerts(
                        alertsTags, ((SportfiveRxApplication) getApplication()).getPushLocale());

                //TODO sth is wrong here, we never set GCMPrefsHelper.setResponseReceived to true...
                final String ignor = single.blockingGet();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or null if there is no existing
     * registration ID.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = GCMPrefsHelper.getRegistrationId(context);
        if (TextUtils.isEmpty(registrationId)) {
            return null;
        }

        // A stored registration ID is only valid for the sender ID it was obtained with.
        String senderId = GCMPrefsHelper.getSenderId(context);
        String newSenderId = context.getString(R.string.gcm_sender_id);
        if (!TextUtils.equals(senderId, newSenderId)) {
            // Resets the response-received flag as well, before the caller re-registers under the
            // new sender id.
            GCMPrefsHelper.resetResponseReceived(context);
            return null;
        }

        return registrationId;
    }

    /**
     * @return registration ID or null if an error occurs
     */
    private String getRegId(GoogleCloudMessaging gcm, String senderId) {
        String regid = null;
        Context context = getApplicationContext();
        try {
            regid = gcm.register(senderId);
            GCMPrefsHelper.setRegistrationId(context, regid);
            // Saving the sender id here lets getRegistrationId accept this id on later runs, until
            // the sender id resource changes.
            GCMPrefsHelper.setSenderId(context, context.getString(R.string.gcm_sender_id));
        } catch (IOException ex) {
        }
        return regid;
    }
}
