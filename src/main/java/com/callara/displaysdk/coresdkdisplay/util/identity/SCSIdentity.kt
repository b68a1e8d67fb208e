/*
 * Builds the user's identifiers and consent answers once, in the constructor, from a snapshot of
 * the default shared preferences and a blocking advertising-id lookup. The stored IAB strings
 * become consent objects, and the advertising id decides the tracking limit and the id type.
 * canSendIDs combines the CCPA and TCF values.
 */
package com.callara.displaysdk.coresdkdisplay.util.identity

import android.content.Context
import androidx.preference.PreferenceManager
import com.callara.displaysdk.coresdkdisplay.util.ccpastring.SCSCcpaString
import com.callara.displaysdk.coresdkdisplay.util.gppstring.SCSGppString
import com.callara.displaysdk.coresdkdisplay.util.tcfstring.SCSTcfString
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Reads the IAB consent strings the app's consent tool stored in the default shared preferences and the
 * advertising id. Must not be created on the main thread.
 *
 * @param publisherUserIdentifier The publisher's own user id, sent as custom id.
 */
class SCSIdentity(context: Context, publisherUserIdentifier: String?) : SCSIdentityInterface {

    /**
     * The snapshot is taken at construction, so consent changes saved later are not seen by this
     * instance.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context).all

    /**
     * A blocking call. Any failure, such as missing Play services, leaves null, which the fields
     * below read as limited tracking and no advertising id.
     */
    private val advertisingIdInfo = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (e: Throwable) {
        null
    }

    /**
     * Non-string or empty values count as absent, so callers of this helper always get a non-empty
     * string or null.
     */
    private fun string(key: String) = (preferences[key] as? String)?.takeIf { it.isNotEmpty() }

    override val tcfString = string("IABTCF_TCString")?.let { SCSTcfString(it) }

    override val ccpaString = string("IABUSPrivacy_String")?.let { SCSCcpaString(it) }

    /**
     * Needs the GPP header string, and a missing section id list becomes empty.
     */
    override val gppString = string("IABGPP_HDR_GppString")?.let { SCSGppString(it, string("IABGPP_GppSID").orEmpty()) }

    override val isTrackingLimited: Boolean = advertisingIdInfo?.isLimitAdTrackingEnabled ?: true

    override val customId: String? = publisherUserIdentifier

    /**
     * Withheld when the user has limited ad tracking.
     */
    override val advertisingId: String? = advertisingIdInfo?.takeIf { !it.isLimitAdTrackingEnabled }?.id

    /**
     * The advertising id wins over the custom id, and neither gives NONE.
     */
    override val idType = when {
        advertisingId != null -> SCSIdentityInterface.IdType.ADVERTISING_ID
        customId != null -> SCSIdentityInterface.IdType.CUSTOM_ID
        else -> SCSIdentityInterface.IdType.NONE
    }

    override fun canSendIDs(): Boolean? = when {
        // The CCPA opt-out flag is the third character, so "1YYN" gives false before GDPR is
        // checked.
        ccpaString?.ccpaString?.getOrNull(2) == 'Y' -> false
        // gdprApplies may be stored as an int or a string, so both are compared as "1". Then the
        // first purpose consent character decides: "1011" gives true, "0111" gives false, and no
        // purpose string gives null. Without GDPR the answer is true.
        preferences["IABTCF_gdprApplies"]?.toString() == "1" -> string("IABTCF_PurposeConsents")?.let { it.first() == '1' }
        else -> true
    }
}
