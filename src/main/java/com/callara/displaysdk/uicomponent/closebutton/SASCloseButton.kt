package com.callara.displaysdk.uicomponent.closebutton

import android.view.View

/**
 * The close button of an ad, showing a countdown until the ad can be closed.
 */
internal interface SASCloseButton {
    val view: View

    fun setClickListener(clickListener: View.OnClickListener)

    /**
     * Text shown on the button during the countdown.
     */
    fun updateCountDownLabel(text: String)

    /**
     * True shows the close image.
     */
    fun displayCloseImage(shouldDisplayClose: Boolean)
}
