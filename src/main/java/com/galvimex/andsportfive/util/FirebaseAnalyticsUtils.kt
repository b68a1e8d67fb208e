/*
 * Sends screen views and events to Firebase Analytics and normalizes every string value first. The
 * FirebaseAnalytics instance is created lazily from context on first use, so context must be
 * assigned before any tracking call. All three logEvent overloads end in the seven-argument
 * version, and trackEvent builds its own bundle. normalizeText strips diacritics, lowercases and
 * truncates each value to 100 characters, so the same text with or without accents reports as one
 * value.
 */
package com.galvimex.andsportfive.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.Normalizer
import java.util.regex.Pattern

object FirebaseAnalyticsUtils {
    const val TAB = "tab"
    const val CONTENT_TYPE = "content_type"
    const val TITLE = "title"
    const val VIDEO_TITLE = "video_title"
    const val NEWS_TITLE = "news_title"
    const val PUSH = "opening rate, receiver"
    const val ITEM_ID = "item_id"
    private const val CATEGORY = "category"
    private const val ACTION = "action"
    private const val LABEL = "label"

    /**
     * Must be assigned before the first tracking call, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context : Context
    /**
     * Built once on first access, so reassigning context afterwards does not replace the instance.
     */
    private val firebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * A null activity sends nothing, and a null screen name is sent as an empty string.
     */
    fun trackScreen(activity: Activity?, screenName: String?) {
        activity?.let {
            firebaseAnalytics.setCurrentScreen(activity, normalizeText(screenName ?: ""), null)
        }
    }

    /**
     * Always logs under the fixed name "select_content", and any null argument is left out of the
     * bundle instead of being sent empty.
     */
    fun trackEvent(category: String?, action: String?, label: String?) {
        val params = Bundle().apply {
            category?.let {
                putString(CATEGORY, normalizeText(category))
            }
            action?.let {
                putString(ACTION, normalizeText(action))
            }
            label?.let {
                putString(LABEL, normalizeText(label))
            }
        }
        firebaseAnalytics.logEvent("select_content", params)
    }

    fun logEvent(eventName: String?) {
        logEvent(eventName, null, null, null, null, null, null)
    }

    fun logEvent(eventName: String?, key1: String?, param1: String?) {
        logEvent(eventName, key1, param1, null, null, null, null)
    }

    /**
     * A pair goes into the bundle only when both key and value are non-null. Only the values are
     * normalized, not the keys. A null eventName falls back to "select_content".
     */
    fun logEvent(eventName: String?, key1: String?, param1: String?, key2: String?, param2: String?, key3: String?, param3: String?) {
        val params = Bundle().apply {
            if (key1 != null && param1 != null) {
                putString(key1, normalizeText(param1))
            }
            if (key2 != null && param2 != null) {
                putString(key2, normalizeText(param2))
            }
            if (key3 != null && param3 != null) {
                putString(key3, normalizeText(param3))
            }
        }
        firebaseAnalytics.logEvent(eventName
            ?: "select_content", params)
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
    }

    /**
     * Example: "Fútbol Élite" becomes base letters plus separate accent marks under NFD, the marks
     * are removed, and the result is "futbol elite". A null input returns null.
     */
    private fun normalizeText(text: String?): String? {
        if (text == null) return null
        val normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        val result = pattern.matcher(normalized).replaceAll("")
        return result.lowercase().take(100)
    }
}
