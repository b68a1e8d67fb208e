package com.callara.displaysdk.adrenderer

import android.content.Context
import android.view.View
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController

/**
 * Renders an ad into a view.
 */
interface SASAdRenderer {
    /**
     * Renders the ad and returns its view, once loaded.
     */
    suspend fun renderAd(context: Context): View

    /**
     * Hands the renderer the controller it reports closes, impressions and unloads to.
     */
    fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController)

    fun onDestroy()
}
