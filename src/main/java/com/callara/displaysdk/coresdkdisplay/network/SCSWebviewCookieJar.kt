/*
 * Bridges OkHttp to the WebView CookieManager, so pixel calls and WebViews share the same cookies.
 */
package com.callara.displaysdk.coresdkdisplay.network

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * An OkHttp cookie jar sharing its cookies with the app's WebViews.
 */
class SCSWebviewCookieJar private constructor() : CookieJar {

    /**
     * Resolved on first use. If getInstance throws, for example when no WebView is available, it
     * stays null and the jar neither stores nor supplies cookies.
     */
    private val cookieManager: CookieManager? by lazy { runCatching { CookieManager.getInstance() }.getOrNull() }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Each cookie is stored in its Set-Cookie text form under the response URL.
        cookies.forEach { cookieManager?.setCookie(url.toString(), it.toString()) }
    }

    /**
     * CookieManager gives one string such as "a=1; b=2", which is split on ';' and trimmed into
     * a=1 and b=2. Pieces that Cookie.parse rejects are dropped, and no cookies gives an empty
     * list.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        cookieManager?.getCookie(url.toString())
            ?.split(";")
            ?.mapNotNull { Cookie.parse(url, it.trim()) }
            ?: listOf()

    companion object {
        // Created eagerly and shared by every client that calls getSingleInstance.
        private val singleInstance = SCSWebviewCookieJar()

        @JvmStatic
        fun getSingleInstance(): SCSWebviewCookieJar = singleInstance
    }
}
