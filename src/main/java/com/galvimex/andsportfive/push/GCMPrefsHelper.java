/*
 * Static accessors over one private SharedPreferences file that stores push registration state:
 * the registration id, the sender id it was obtained for, a registration status number, and
 * whether the Play Services error dialog was shown. Every method opens the same file by name, so
 * values written by one method are read by the others. Writes use apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.galvimex.andsportfive.push;

import android.content.Context;
import android.content.SharedPreferences;

public class GCMPrefsHelper {

    public static final String LAST_VERSION_CHECK = "lastVersionCheck";
    public static final String DIALOG_SHOWN = "DIALOG_SHOWN";
    public static final String SENDER_ID = "senderId";
    public static final String REGISTRATION_ID = "registrationId";
    private static final String PREFS = "GCM_PREFS";
    private static final String IS_REGISTERED = "IS_REGISTERED";

    /**
     * A missing or reset status reads as -1, so both -1 and 0 mean retry; only a stored value
     * above zero returns false.
     */
    public static boolean needToRetryToSubscribe(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final int responseReceived = sp.getInt(IS_REGISTERED, -1);
        return (responseReceived <= 0);
    }

    public static void setDialogShown(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(DIALOG_SHOWN, true).apply();
    }

    public static boolean getDialogShown(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean(DIALOG_SHOWN, false);
    }

    public static void resetResponseReceived(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Sets the status back to -1 so needToRetryToSubscribe returns true, while the stored
        // registration id stays unchanged.
        sp.edit().putInt(IS_REGISTERED, -1).apply();
    }

    public static void setRegistrationId(Context context, String registrationId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putString(REGISTRATION_ID, registrationId).apply();
    }

    public static String getRegistrationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(REGISTRATION_ID, null);
    }

    public static void setSenderId(Context context, String senderId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putString(SENDER_ID, senderId).apply();
    }

    public static String getSenderId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(SENDER_ID, null);
    }
}
