package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

import android.view.View
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize

/**
 * Controls the button and dialogs through which the user reports an ad.
 */
interface SCSCustomerFeedbackController {

    interface SCSCustomerFeedbackControllerListener {
        /**
         * The HTML renderer pauses its close countdown here.
         */
        fun onCustomerFeedbackDialogShow()

        /**
         * @param isClosed True when the user reported the ad, which should then be closed.
         */
        fun onCustomerFeedbackDialogDismissed(isClosed: Boolean)
    }

    /** The button to lay over the ad. */
    val customerFeedbackButtonView: View

    /** The view that replaces a reported ad. */
    val placeholderView: View

    /**
     * Null until someone listens; the HTML renderer sets it once the ad lifecycle is configured.
     */
    var customerFeedbackControllerListener: SCSCustomerFeedbackControllerListener?

    fun setReasons(reasons: List<SCSCustomerFeedbackReason>)

    fun setWhyThisAdUrl(url: String)

    fun setInfo(info: SCSCustomerFeedbackInfo)

    fun setDigitalServiceActRawConfig(dsaRawConfig: String?)

    fun showCustomerFeedbackButton()

    fun hideCustomerFeedbackButton()

    fun setCustomerFeedbackButtonSize(size: SCSButtonSize)
}
