package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

/**
 * The dialog offering "Why this ad?" (DSA information) or sending feedback.
 */
interface SCSCustomerFeedbackIntermediateDialog {

    interface CustomerFeedbackIntermediateDialogListener {
        fun onCustomerFeedbackIntermediateDialogWhyThisAdButtonClicked()

        fun onCustomerFeedbackIntermediateDialogSendFeedbackButtonClicked()

        /**
         * Heard when the user cancels, or when dismiss is called with isDialogClosed true.
         */
        fun onCustomerFeedbackIntermediateDialogClosed()
    }

    /**
     * Sets the listener and returns this dialog.
     */
    fun setCustomerFeedbackIntermediateDialogListener(listener: CustomerFeedbackIntermediateDialogListener?): SCSCustomerFeedbackIntermediateDialog

    fun show()

    /**
     * Dismisses the dialog; when [isDialogClosed], the listener hears it was closed.
     */
    fun dismiss(isDialogClosed: Boolean)
}
