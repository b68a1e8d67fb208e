package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

/**
 * The dialog in which the user picks why an ad is reported.
 */
interface SCSCustomerFeedbackDialog {

    /**
     * Called once per shown dialog, with the picked reason or with null on cancel.
     */
    interface CustomerFeedbackDialogListener {
        /**
         * @param selectedReason The reason picked, null when the dialog was cancelled.
         */
        fun onCustomerFeedbackDialogClosed(selectedReason: SCSCustomerFeedbackReason?)
    }

    /**
     * Sets the listener and returns this dialog.
     */
    fun setCustomerFeedbackDialogListener(listener: CustomerFeedbackDialogListener?): SCSCustomerFeedbackDialog

    fun show()
}
