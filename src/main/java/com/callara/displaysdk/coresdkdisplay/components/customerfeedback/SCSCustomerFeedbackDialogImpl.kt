/*
 * Shows an alert dialog listing each reason's message. Tapping an item reports the reason at that
 * index to the listener, and cancelling reports null.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

import android.app.AlertDialog
import android.content.Context

/**
 * [SCSCustomerFeedbackDialog] as an alert dialog listing the reasons.
 */
class SCSCustomerFeedbackDialogImpl(
    private val context: Context,
    private val reasons: List<SCSCustomerFeedbackReason>,
    private val frameworkVersionString: String
) : SCSCustomerFeedbackDialog {

    private var listener: SCSCustomerFeedbackDialog.CustomerFeedbackDialogListener? = null

    /**
     * Returns this dialog so the listener can be set and show() chained; with a null listener,
     * both outcomes go unreported.
     */
    override fun setCustomerFeedbackDialogListener(listener: SCSCustomerFeedbackDialog.CustomerFeedbackDialogListener?) =
        apply { this.listener = listener }

    override fun show() {
        // The listener is read when the dialog responds, not when it is built, so a listener set
        // after show() still hears the result.
        AlertDialog.Builder(context)
            .setTitle("Report this ad ($frameworkVersionString)")
            .setItems(reasons.map { it.message }.toTypedArray()) { _, which ->
                listener?.onCustomerFeedbackDialogClosed(reasons[which])
            }
            .setOnCancelListener { listener?.onCustomerFeedbackDialogClosed(null) }
            .show()
    }
}
