package com.callara.displaysdk.coresdkdisplay.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.webkit.WebSettings
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface
import org.json.JSONException
import org.json.JSONObject

object SCSUtil {

    /**
     * Null until initSDK is called, and callers must handle that.
     */
    private var applicationContext: Context? = null

    /**
     * Computed once and then reused. The WebView agent comes first, then http.agent, then
     * "Android".
     */
    private var userAgent: String? = null

    /**
     * Keeps the application context for the components that have none.
     */
    @JvmStatic
    fun initSDK(context: Context) {
        // Keeps the application context rather than an Activity. Falls back to context when that
        // is null.
        applicationContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getLastKnownApplicationContext(): Context? = applicationContext

    /**
     * Returns the user agent of the device's WebView, sent with the SDK's requests.
     */
    @JvmStatic
    fun getUserAgent(): String = userAgent ?: (
        applicationContext?.let { runCatching { WebSettings.getDefaultUserAgent(it) }.getOrNull() }
            ?: System.getProperty("http.agent") ?: "Android"
        ).also { userAgent = it }

    /**
     * Returns a JSON object holding the entries of [map] sorted by key.
     */
    @Throws(JSONException::class)
    @JvmStatic
    fun mapToSortedJSONObject(map: Map<String, *>): JSONObject = JSONObject(map.toSortedMap())

    /**
     * Calls the VAST error pixels, with their [ERRORCODE] macro replaced by [errorCode].
     */
    @JvmStatic
    fun callErrorPixels(errorPixels: List<String>, errorCode: Int, pixelManager: SCSPixelManagerInterface) {
        // Each pixel retries once on failure. For example, "...?e=[ERRORCODE]" with 402 becomes
        // "...?e=402".
        errorPixels.forEach { pixelManager.callPixel(it.replace("[ERRORCODE]", errorCode.toString()), true) }
    }

    /**
     * Returns the last known location of the device when the app may read it, else null.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getAutomaticLocation(): Location? {
        val context = applicationContext ?: return null
        // Either location permission is enough.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return null
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // Takes the newest fix across enabled providers. Providers that throw are skipped. Returns
        // null when none has a fix.
        return locationManager.getProviders(true)
            .mapNotNull { runCatching { locationManager.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }
}
