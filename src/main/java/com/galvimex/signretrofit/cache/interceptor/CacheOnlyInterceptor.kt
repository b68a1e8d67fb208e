/*
 * Interceptor that, when cacheOnly is set, marks each request FORCE_CACHE so OkHttp answers it
 * from the cache alone; otherwise requests pass unchanged.
 */
package com.galvimex.signretrofit.cache.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheOnlyInterceptor(
        private val cacheOnly: Boolean = false
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(if (cacheOnly) request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build() else request)
    }
}
