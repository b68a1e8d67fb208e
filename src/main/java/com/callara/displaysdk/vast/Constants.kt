/*
 * Converts the core SDK's consumable and non-consumable video event lists into hash sets of their
 * string forms.
 */
package com.callara.displaysdk.vast

import com.callara.displaysdk.coresdkdisplay.util.SCSConstants

object Constants {

    val consumableEventSet = SCSConstants.VideoEvent.CONSUMABLE_EVENTS.map { it.toString() }.toHashSet()
    val nonConsumableEventSet = SCSConstants.VideoEvent.NON_CONSUMABLE_EVENTS.map { it.toString() }.toHashSet()

}
