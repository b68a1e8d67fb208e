package com.callara.displaysdk.ad.interstitial

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import java.util.HashMap

/**
 * Activity that represents the full screen interstitials
 * Interstitial viewHolders ([SASInterstitialViewHolder]) are stored in a HashMap ([interstitialViewHolderMap])
 * Responsible for displaying the interstitial view, and to send user triggered events to view holder
 */
internal class SASInterstitialActivity : AppCompatActivity(),
    SASInterstitialViewHolder.InterstitialViewHolderListener {

    companion object {
        const val INTERSTITIAL_VIEW_ID = "InterstitialViewId"
        /**
         * Shared by key with the code that starts this activity, since a view holder cannot travel
         * in the Intent extras. An entry stays here only until an activity shows it.
         */
        internal val interstitialViewHolderMap: HashMap<Int, SASInterstitialViewHolder> = HashMap()
    }

    /**
     * Current visible view Holder.
     */
    private var interstitialViewHolder: SASInterstitialViewHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            // A missing key reads as 0. If no holder is stored under the key, nothing is set up
            // and the activity stays open with no content.
            setupInterstitialView(extras.getInt(INTERSTITIAL_VIEW_ID))
        } else {
            // Without extras there is no key to look up, so close straight away.
            finish()
        }
    }

    /**
     * Method that fetches interstitial view Holder using [viewHolderKey] .
     * Sets [SASInterstitialViewHolder.InterstitialViewHolderListener] listener for [interstitialViewHolder]
     * Shows the [SASInterstitialViewHolder.interstitialView] on activity
     * Removes [viewHolderKey] entry from [interstitialViewHolderMap]
     */
    private fun setupInterstitialView(viewHolderKey: Int) {
        interstitialViewHolderMap[viewHolderKey]?.let {
            interstitialViewHolder = it
            // The listener is set before the view is shown, so close requests made during
            // onInterstitialViewShown reach this activity.
            it.setInterstitialViewHolderListener(this)
            setContentView(it.interstitialView)
            it.onInterstitialViewShown()
            // The map drops its reference once this activity owns the holder, so a later lookup
            // with the same key finds nothing.
            interstitialViewHolderMap.remove(viewHolderKey)
        }
    }

    /**
     * System bars are hidden again on every resume, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        //This hides the notification bar and full screen interstitial
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            val controller = window.insetsController
            if(controller != null) {
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Bars shown by a swipe hide again automatically
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        // When the user returns after clicking the ad, the interstitial closes if the holder asks
        // for that.
        interstitialViewHolder?.let {
            // Behavior to be followed when user clicks on the ad
            if (it.shouldCloseOnClick && it.adWasClicked) {
                finish()
            }
        }
    }

    /**
     * Called when the view holder requests to dismiss the interstitial.
     * [SASInterstitialActivity] is finished
     */
    override fun onCloseRequested() {
        finish()
    }

    /**
     * Tells [SASInterstitialViewHolder] that interstitialView has been closed.
     * Removes [SASInterstitialViewHolder.InterstitialViewHolderListener] interface for [interstitialViewHolder]
     * Nullifies [interstitialViewHolder]
     */
    override fun onDestroy() {
        // The holder is told it was closed while its listener is still attached. After that the
        // listener is detached and the reference dropped.
        interstitialViewHolder?.onInterstitialViewClosed()
        interstitialViewHolder?.setInterstitialViewHolderListener(null)
        interstitialViewHolder = null
        super.onDestroy()
    }
}
