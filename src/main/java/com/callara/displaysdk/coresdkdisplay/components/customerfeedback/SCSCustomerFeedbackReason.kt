/*
 * Holds one customer feedback reason as a numeric id plus its text.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

data class SCSCustomerFeedbackReason(val id: Int, val message: String)
