/*
 * Shows an alert dialog offering "Why this ad?" and "Report this ad". Each button calls its own
 * listener method; a cancel, or dismiss(true), reports a close. The dialog is kept between show()
 * and dismiss() so it can be closed in code.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

import android.app.AlertDialog
import android.content.Context

/**
 * [SCSCustomerFeedbackIntermediateDialog] as an alert dialog with two buttons.
 */
class SCSCustomerFeedbackIntermediateDialogImpl(
    private val context: Context,
    private val frameworkVersionString: String
) : SCSCustomerFeedbackIntermediateDialog {

    private var listener: SCSCustomerFeedbackIntermediateDialog.CustomerFeedbackIntermediateDialogListener? = null
    /**
     * Null before show() and after dismiss(); dismiss() on a null dialog still notifies the
     * listener when asked.
     */
    private var dialog: AlertDialog? = null

    override fun setCustomerFeedbackIntermediateDialogListener(
        listener: SCSCustomerFeedbackIntermediateDialog.CustomerFeedbackIntermediateDialogListener?
    ) = apply { this.listener = listener }

    /**
     * Calling show() again replaces the stored dialog, so dismiss() only reaches the latest one.
     */
    override fun show() {
        dialog = AlertDialog.Builder(context)
            .setTitle("About this ad ($frameworkVersionString)")
            .setPositiveButton("Why this ad?") { _, _ -> listener?.onCustomerFeedbackIntermediateDialogWhyThisAdButtonClicked() }
            .setNeutralButton("Report this ad") { _, _ -> listener?.onCustomerFeedbackIntermediateDialogSendFeedbackButtonClicked() }
            .setOnCancelListener { listener?.onCustomerFeedbackIntermediateDialogClosed() }
            .show()
    }

    override fun dismiss(isDialogClosed: Boolean) {
        // Dismissing in code does not fire the cancel listener, so without isDialogClosed the
        // listener hears nothing. Button taps close the dialog without reporting a close.
        dialog?.dismiss()
        dialog = null
        if (isDialogClosed) listener?.onCustomerFeedbackIntermediateDialogClosed()
    }
}
