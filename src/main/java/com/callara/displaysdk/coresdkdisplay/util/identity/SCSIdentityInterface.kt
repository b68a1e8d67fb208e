package com.callara.displaysdk.coresdkdisplay.util.identity

import com.callara.displaysdk.coresdkdisplay.util.ccpastring.SCSCcpaString
import com.callara.displaysdk.coresdkdisplay.util.gppstring.SCSGppString
import com.callara.displaysdk.coresdkdisplay.util.tcfstring.SCSTcfString

/**
 * The user's identifiers and consent, as sent with the ad calls.
 */
interface SCSIdentityInterface {
    /**
     * The kind of identifier sent.
     */
    enum class IdType { NONE, ADVERTISING_ID, CUSTOM_ID }

    /**
     * Returns true when the consent allows sending identifiers, false when it forbids it, null when unknown.
     */
    fun canSendIDs(): Boolean?

    val tcfString: SCSTcfString?

    val ccpaString: SCSCcpaString?

    val gppString: SCSGppString?

    val isTrackingLimited: Boolean

    /**
     * Used as CUSTOM_ID only when no advertising id is available.
     */
    val customId: String?

    val advertisingId: String?

    val idType: IdType
}
