/*
 * fetchRemoteConfiguration builds the request URL on the caller's thread; an invalid URL is
 * reported there as a failure. Otherwise the request is enqueued on one OkHttpClient shared by all
 * instances, so the listener is called from an OkHttp worker thread. Network errors and
 * unsuccessful HTTP answers fall back to defaultConfig. A body that is not valid JSON or breaks
 * parse's rules fails the fetch. parse fills gaps from defaultConfig only for the TTL, the ad call
 * parameters and the version.
 */
package com.callara.displaysdk.coresdkdisplay.components.remoteconfig

import android.content.Context
import android.webkit.URLUtil
import com.callara.displaysdk.util.extension.toMap
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Fetches the remote configuration JSON from [urlTemplate] (its VERSIONID_PLACEHOLDER and SITEID_PLACEHOLDER
 * replaced by [versionId] and the site id, [queryParameters] added) and parses it. When the server can't be
 * reached, the listener gets [defaultConfig]; when it answers something that is no configuration, the fetch fails.
 *
 * The configuration JSON: {"TTL": s, "smart": {"networkId", "adCallBaseURL", "adCallAdditionalParameters":
 * {"get": {…}, "post": {…}}, "latestSDKVersionId", "latestSDKMessage"}, "logger": {"endPoint"},
 * "creativeFeedback": {"endPoint"}, "version"}.
 */
class SCSRemoteConfigManager(
    context: Context,
    private val listener: SCSRemoteConfigManagerListener,
    private val urlTemplate: String,
    private val queryParameters: Map<String, String>?,
    private val versionId: Int,
    private val defaultConfig: SCSRemoteConfig
) : SCSRemoteConfigManagerInterface {

    /**
     * Reaches the listener for any body that fails to parse; an exception thrown inside parse,
     * this one included, ends up only in the new exception's message.
     */
    class InvalidRemoteConfigException(message: String) : Exception(message)

    override fun fetchRemoteConfiguration(siteId: Int, forceFetch: Boolean) {
        val request = try {
            // The placeholders are replaced before toHttpUrl parses the URL: with versionId 3 and
            // siteId 42, a template ending in /VERSIONID_PLACEHOLDER/SITEID_PLACEHOLDER ends in
            // /3/42. The query parameters are then appended, encoded by the builder.
            val url = urlTemplate.replace("VERSIONID_PLACEHOLDER", versionId.toString())
                .replace("SITEID_PLACEHOLDER", siteId.toString())
                .toHttpUrl().newBuilder()
                .apply { queryParameters?.forEach { (key, value) -> addQueryParameter(key, value) } }
                .build()
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onConfigurationFetchFailed(e)
            return
        }
        httpClient.newCall(request).enqueue(object : Callback {
            // Unreachable servers and timeouts are not failures: the listener still gets a usable
            // configuration, the default one.
            override fun onFailure(call: Call, e: IOException) = useDefaultConfig(e)

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. A non-2xx status or a missing body gives null and goes
                // to the default config, with the status code and URL in the log.
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                    ?: return useDefaultConfig(IOException("HTTP ${response.code} for ${request.url}"))
                val config = try {
                    // Malformed JSON, a missing "smart" or "adCallBaseURL", and an invalid base
                    // URL all land in this catch.
                    parse(JSONObject(body), siteId)
                } catch (e: Exception) {
                    listener.onConfigurationFetchFailed(InvalidRemoteConfigException("Invalid remote configuration: $e"))
                    return
                }
                // Kept outside the try so an exception thrown by the listener itself is not
                // reported as an invalid configuration.
                listener.onConfigurationFetched(config)
            }
        })
    }

    private fun useDefaultConfig(e: IOException) {
        SCSLog.getSharedInstance().logDebug("SCSRemoteConfigManager", "Remote configuration unavailable, using the default one: $e")
        listener.onConfigurationFetched(defaultConfig)
    }

    @Throws(JSONException::class, InvalidRemoteConfigException::class)
    private fun parse(json: JSONObject, siteId: Int): SCSRemoteConfig {
        // getJSONObject and getString make "smart" and "adCallBaseURL" required; every other field
        // is read with an opt call and a fallback.
        val smart = json.getJSONObject("smart")
        val adCallBaseUrl = smart.getString("adCallBaseURL")
        if (!URLUtil.isValidUrl(adCallBaseUrl)) throw InvalidRemoteConfigException("Invalid adCallBaseURL: $adCallBaseUrl")
        val parameters = smart.optJSONObject("adCallAdditionalParameters")
        // The logger and creative feedback configs are null when their endPoint is missing or
        // empty. Trailing slashes are stripped from the base URL, so one ending in /ads// becomes
        // /ads. A missing networkId reads as 0, a missing latestSDKVersionId as -1.
        return SCSRemoteConfig(
            json.optInt("TTL", defaultConfig.ttl),
            json.optJSONObject("logger")?.optString("endPoint")?.takeIf { it.isNotEmpty() }
                ?.let { SCSRemoteConfig.LoggerConfig(it) },
            SCSRemoteConfig.SmartConfig(
                smart.optInt("networkId"),
                adCallBaseUrl.trimEnd('/'),
                parameters?.let {
                    // When the parameters object is present but lacks "get" or "post", that side
                    // becomes an empty map rather than the default config's value.
                    SCSRemoteConfig.SmartConfig.AdCallParameters(
                        it.optJSONObject("get")?.toMap() ?: mapOf(),
                        it.optJSONObject("post")?.toMap() ?: mapOf()
                    )
                } ?: defaultConfig.smartConfig.adCallAdditionalParameters,
                smart.optInt("latestSDKVersionId", -1),
                smart.optString("latestSDKMessage")
            ),
            json.optJSONObject("creativeFeedback")?.optString("endPoint")?.takeIf { it.isNotEmpty() }
                ?.let { SCSRemoteConfig.CreativeFeedbackConfig(it) },
            siteId,
            json.optString("version", defaultConfig.configVersion)
        )
    }

    companion object {
        /**
         * Created on first use and shared by every manager, so all fetches reuse one client's
         * connections and threads.
         */
        private val httpClient by lazy { OkHttpClient() }
    }
}
