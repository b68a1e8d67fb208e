package com.callara.displaysdk.util

import com.callara.displaysdk.coresdkdisplay.network.SCSWebviewCookieJar
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil

import okhttp3.OkHttpClient

/**
 * Network related utils.
 */
object SASNetworkUtils {

    /**
     * Creates a default SDK okhttp Client.
     *
     * @param useCookies When set to true a custom cookie jar will be added
     */
    internal fun createCustomOkHttpClient(useCookies: Boolean = false): OkHttpClient {
        // This is a network interceptor rather than an application one, so it runs after OkHttp
        // adds its default User-Agent and this value replaces it.
        return OkHttpClient.Builder()
            .addNetworkInterceptor { chain ->
                val request = chain.request()
                // Removing first means exactly one User-Agent is sent, and the unsafe variant
                // accepts non-ASCII characters that plain add would reject.
                val originalRequestHeaderBuilder = request.headers.newBuilder()
                    .removeAll("User-Agent")
                    .addUnsafeNonAscii("User-Agent", SCSUtil.getUserAgent())

                val newRequestBuilder = request.newBuilder()
                    .headers(originalRequestHeaderBuilder.build())
                chain.proceed(newRequestBuilder.build())
            }
            .apply {
                // Without this, OkHttp keeps its default jar, which stores no cookies.
                if (useCookies) {
                    cookieJar(SCSWebviewCookieJar.getSingleInstance())
                }
            }
            .build()
    }
}
