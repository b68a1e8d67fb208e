package com.callara.displaysdk.uicomponent.customerfeedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.callara.displaysdk.R
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackButton

/**
 * This class is a SASCustomerFeedbackButtonView used for SCSCustomerFeedbackButton implementation.
 */
internal class SASCustomerFeedbackButtonView(context: Context) : RelativeLayout(context), SCSCustomerFeedbackButton {

    override val view: View = this

    init {
        // Inflates into this layout, so the inflated views become its own children.
        LayoutInflater
            .from(context)
            .inflate(R.layout.sas_customer_feedback_button_layout, this)

        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Sets a click listener for the clickable area in the custom button layout.
     *
     * @param clickListener The click listener to be set for the clickable area. Pass null to remove any existing listener.
     */
    override fun setClickListener(clickListener: OnClickListener?) {
        // Looked up on every call; if the layout has no clickable_area, the listener is silently
        // dropped.
        val clickableArea: View? = findViewById(R.id.clickable_area)
        clickableArea?.setOnClickListener(clickListener)
    }
}
