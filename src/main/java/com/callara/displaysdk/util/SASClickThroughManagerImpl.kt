/*
 * Opens click-through URLs in a Custom Tab and falls back to a plain ACTION_VIEW intent if that
 * launch throws.
 */
package com.callara.displaysdk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

internal class SASClickThroughManagerImpl(private val context: Context) :
    SASClickThroughManager {
    override fun open(url: String) {
        val uri = Uri.parse(url)
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()

            // Starting an activity from a non-Activity context requires a new task.
            if (context !is Activity) {
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            customTabsIntent.launchUrl(context, uri)
        } catch (e: Throwable) {
            val intent = Intent(Intent.ACTION_VIEW, uri)

            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(intent)
        }
    }
}
