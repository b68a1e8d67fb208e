package com.callara.displaysdk.uicomponent.closebutton

import android.view.View

/**
 * Controls the close button of an ad: when it shows, when the ad can be closed.
 */
internal interface SASCloseController {

    /**
     * Told when the user asks to close the ad.
     */
    interface SASCloseControllerListener {
        fun onCloseRequested()
    }

    var closeControllerListener: SASCloseControllerListener?

    val closeButtonView: View

    /**
     * Tells whether the ad may be closed now.
     */
    fun isAdClosable(): Boolean

    /**
     * Pausing and resuming act on the same countdown.
     */
    fun resumeCountDown()

    fun pauseCountDown()

    fun showCloseButton()

    fun hideCloseButton()
}
