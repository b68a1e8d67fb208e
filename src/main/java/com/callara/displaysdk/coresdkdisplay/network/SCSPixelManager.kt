/*
 * Fires tracking pixel GETs on one shared OkHttp client, whose cookies come from the WebView
 * cookie store. Requests run asynchronously and the answer is discarded. Only a network failure
 * can trigger the optional single retry.
 */
package com.callara.displaysdk.coresdkdisplay.network

import android.content.Context
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Calls tracking pixels with a GET request, ignoring the answer.
 */
class SCSPixelManager private constructor() : SCSPixelManagerInterface {

    /**
     * One client serves all pixels, sharing its connection pool and the WebView cookies.
     */
    private val httpClient = OkHttpClient.Builder().cookieJar(SCSWebviewCookieJar.getSingleInstance()).build()

    override fun callPixel(url: String, retryOnFailure: Boolean) {
        // OkHttp rejects malformed or non-HTTP(S) URLs here, and such pixels are logged and
        // skipped.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            SCSLog.getSharedInstance().logDebug("SCSPixelManager", "Invalid pixel url: $url")
            return
        }
        // enqueue returns at once, and the callbacks run on OkHttp's worker threads.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                SCSLog.getSharedInstance().logDebug("SCSPixelManager", "Pixel call failed: $url ($e)")
                // The retry passes false, so a pixel is tried at most twice.
                if (retryOnFailure) callPixel(url, false)
            }

            override fun onResponse(call: Call, response: Response) {
                // Any HTTP status lands here, 4xx and 5xx included, and is not retried. Closing
                // the response frees the connection.
                response.close()
            }
        })
    }

    companion object {
        /**
         * Uses a synchronized lazy, so concurrent first calls get one instance.
         */
        private val sharedInstance by lazy { SCSPixelManager() }

        /**
         * Returns the pixel manager; [context] may be null.
         */
        @JvmStatic
        fun getSharedInstance(context: Context?): SCSPixelManager = sharedInstance
    }
}
