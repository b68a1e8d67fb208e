/*
 * Stateless helpers that build and rewrite URL strings: percent-encoding a single value, cutting a
 * URL down to its directory, joining parameters into a query string, and substituting bracketed
 * macros. getQueryStringFromParametersMap encodes each value through urlEncode, and the other
 * methods work on their own.
 */
package com.callara.displaysdk.coresdkdisplay.util

import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

internal object SCSUrlUtil {

    @JvmStatic
    fun urlEncode(parameter: String): String {
        return try {
            val encodedValue = URLEncoder.encode(parameter, "UTF-8")
            // URLEncoder applies form encoding, which turns spaces into "+", so "a b" becomes
            // "a%20b"; a literal "+" in the input is already "%2B" and is not affected.
            encodedValue.replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            parameter
        }
    }

    /**
     * get BaseUrl
     *
     *
     * example:
     * url: "http://www.google.com/test.html"
     * getBaseUrlFromUrlString(url) -> "http://www.google.com/"
     *
     * @return baseUrl
     */
    @JvmStatic
    fun getBaseUrlFromUrlString(urlString: String?): String? {
        return try {
            val url = URL(urlString)
            val protocol = url.protocol
            val host = url.host
            val path = url.path
            // For the path "/ads/test.html", lastIndexOf gives 4, so the result is "/ads/". An
            // empty path gives -1, so the result is "". The port and query are dropped from the
            // rebuilt URL.
            val subPath = path.substring(0, path.lastIndexOf("/") + 1)
            protocol + "://" + host + subPath
        } catch (e: MalformedURLException) {
            null
        }
    }

    @JvmStatic
    fun getQueryStringFromParametersMap(parameters: Map<String, String?>): String {
        val sb = StringBuilder()
        for ((key, value) in parameters) {
            // Null values are skipped entirely, and keys are appended without encoding, so {a:"x
            // y", b:null} gives "a=x%20y".
            if (value != null) {
                if (sb.isNotEmpty()) {
                    sb.append("&")
                }
                sb.append(key + "=" + urlEncode(value))
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun replaceMacroInUrl(url: String, macros: Map<String, String>): String {
        var newUrl = url
        if (macros.isEmpty()) {
            return newUrl
        }
        for ((key, value) in macros) {
            // Each "[key]" occurrence is replaced. A value that itself contains a bracketed key is
            // expanded only if that key comes later in the map's iteration order.
            newUrl = newUrl.replace("[" + key + "]", value)
        }
        return newUrl
    }
}
