/*
 * Helpers for OkHttp disk caching that attach a size-limited cache inside the app's cache
 * directory and delete a directory tree depth-first.
 */
@file:JvmName("CacheOnlyInterceptorKt")

package com.galvimex.signretrofit.cache.interceptor

import android.content.Context
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

fun deleteDirectory(fileOrDirectory: File) {
    if (fileOrDirectory.isDirectory)
        for (child in fileOrDirectory.listFiles()) {
            deleteDirectory(child)
        }

    // This runs after the recursion because File.delete fails on a non-empty directory.
    fileOrDirectory.delete()
}

fun OkHttpClient.Builder.createCache(context: Context, folder: String = "HttpCache", sizeMb: Int = 12): OkHttpClient.Builder {
    val httpCacheDirectory = File(context.cacheDir.absoluteFile, folder)
    // Megabytes to bytes: the default 12 gives 12582912.
    val cacheSize = sizeMb * 1024 * 1024
    val cache = Cache(httpCacheDirectory, cacheSize.toLong())
    cache(cache)
    return this
}
