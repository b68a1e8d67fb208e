/*
 * Helpers that check Google Play Services availability and return a cached registration id only
 * while it still matches the sender id in the app's resources.
 */
package com.galvimex.andsportfive.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galvimex.andsportfive.R;

public class GCMUtil {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean checkPlayServices(Activity activity) {
        final GoogleApiAvailability googleApiAvailability =
                GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        // For a resolvable problem the user sees the error dialog and the shown flag is stored; in
        // either case the result is false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
                GCMPrefsHelper.setDialogShown(activity);
                return false;
            }
            return false;
        }
        return true;
    }

    public static boolean checkPlayServiceNoInterrupt(Activity activity) {
        // Same availability check as checkPlayServices, but it never shows UI or writes
        // preferences.
        final int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static String getRegistrationId(Context context) {
        final String registrationId = GCMPrefsHelper.getRegistrationId(context);
        if (TextUtils.isEmpty(registrationId)) {
            return null;
        }

        final String registeredSenderId = GCMPrefsHelper.getSenderId(context);
        final String senderId = context.getString(R.string.gcm_sender_id);
        // TextUtils.equals treats two nulls as equal. For example, stored sender A compared with
        // resource sender B is a mismatch, so the status resets and null is returned, which
        // callers must treat as not registered.
        if (!TextUtils.equals(registeredSenderId, senderId)) {
            // New senderId need to reset regId
            GCMPrefsHelper.resetResponseReceived(context);
            return null;
        }
        return registrationId;
    }
}
