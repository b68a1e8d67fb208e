package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

import android.view.View

/**
 * The button shown over an ad to report it.
 */
interface SCSCustomerFeedbackButton {
    /**
     * The view laid over the ad; clicks are set through setClickListener.
     */
    val view: View

    fun setClickListener(clickListener: View.OnClickListener?)
}
