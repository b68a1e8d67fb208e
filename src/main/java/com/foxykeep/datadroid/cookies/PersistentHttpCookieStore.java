/*
 * Backs an in-memory java.net cookie store with a SharedPreferences file, so cookies survive a
 * restart. Every add writes the cookie as a JSON string under a key built from the URI, domain,
 * path and name. remove and removeAll delete from both places, while all reads go only to the
 * memory store. The constructor refills memory from the saved entries and drops expired or
 * unreadable ones. getInstance hands out one shared instance built from the application context.
 */
package com.foxykeep.datadroid.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * {@link CookieStore} that keeps the cookies in the shared preferences, so that they outlive the
 * process.
 */
public class PersistentHttpCookieStore implements CookieStore {

    private static final String PREFS_NAME = "datadroid_cookies";

    private static PersistentHttpCookieStore sInstance;

    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPrefs;

    /**
     * Synchronized so that two threads calling it first still build only one instance; the
     * application context is kept, not the caller's context.
     */
    public static synchronized PersistentHttpCookieStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentHttpCookieStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private PersistentHttpCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            try {
                final JSONObject json = new JSONObject((String) entry.getValue());
                final long expiry = json.optLong("expiry", -1);
                // Expiry is stored in absolute milliseconds, and -1 marks a session cookie, which
                // is always reloaded. An entry whose expiry is now or in the past is deleted
                // instead of loaded.
                if (expiry >= 0 && expiry <= now) {
                    mPrefs.edit().remove(entry.getKey()).apply();
                    continue;
                }
                final HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                // Turns the remaining time back into seconds, truncating: an expiry 90,500 ms
                // ahead gives a max age of 90.
                cookie.setMaxAge(expiry < 0 ? -1 : (expiry - now) / 1000);
                final String uri = json.optString("uri", null);
                mStore.add(uri != null ? new URI(uri) : null, cookie);
            } catch (Exception e) {
                mPrefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    /**
     * A null URI becomes the text null in the key. Re-adding the same cookie for the same URI
     * therefore overwrites its saved entry rather than duplicating it.
     */
    private static String key(URI uri, HttpCookie cookie) {
        return uri + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        try {
            final JSONObject json = new JSONObject();
            json.put("uri", uri != null ? uri.toString() : null);
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("secure", cookie.getSecure());
            json.put("version", cookie.getVersion());
            // Max age in seconds becomes an absolute time: 3600 s added now gives now plus
            // 3,600,000 ms. A max age of 0 yields now, so the entry is discarded on the next load.
            json.put("expiry", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            mPrefs.edit().putString(key(uri, cookie), json.toString()).apply();
        } catch (Exception e) {
            // kept in memory only
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Deletes the saved entry only when the uri, domain, path and name build the same key as
        // the add that stored it.
        mPrefs.edit().remove(key(uri, cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        mPrefs.edit().clear().apply();
        return mStore.removeAll();
    }
}
