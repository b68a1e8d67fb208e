package com.callara.displaysdk.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLog
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLoggerInterface
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement

/**
 * Interface used to log to the remote logger
 */
interface SASRemoteLogger : SCSRemoteLoggerInterface {
    /**
     * Channel Type
     */
    enum class ChannelType(val value: Int) {
        /**
         * Code of the NO_AD/PLACEHOLDER response when the server cannot find a creative to match with
         * a call
         */
        NOAD(0),

        /**
         * Code of the Direct creative (HTML / VAST / JSON)
         */
        DIRECT(1),

        /**
         * Code of the RTB creative
         */
        RTB(2),

        /**
         * Code of the mediation creative
         */
        MEDIATION(3),

        /**
         * Code of a winning bidding response
         */
        BIDDING_WIN(4),

        /**
         * Code used when the ad call is not made,
         * it means that the ad response is already available
         */
        AD_RESPONSE(5),

        /**
         * unknown value
         */
        UNKNOWN(-1);

        companion object {
            /**
             * Maps a raw code back to its enum constant. Any code that matches no listed value,
             * such as 7, falls through to UNKNOWN, so this never throws. -1 also yields UNKNOWN,
             * but only through the else branch.
             */
            internal fun channelTypeForValue(value: Int): ChannelType {
                return when (value) {
                    NOAD.value -> NOAD
                    DIRECT.value -> DIRECT
                    RTB.value -> RTB
                    MEDIATION.value -> MEDIATION
                    BIDDING_WIN.value -> BIDDING_WIN
                    AD_RESPONSE.value -> AD_RESPONSE
                    else -> UNKNOWN
                }
            }
        }
    }

    /**
     * Logs the given log with the nodes describing the current ad and SDK
     *
     * @param log The log to send
     * @param networkId The current network id
     * @param adPlacement The ad placement used for the current ad
     * @param expectedFormatType The ad format type expected
     * @param actualFormatType The ad format type received
     * @param extraParameters Some extra parameters to send to the server (eg location...)
     * @param adAdapterClassName The adapter classname if we used a mediation
     * @param channelType The channel type
     * @param isInappBidding Indicate if the current request uses the in app bidding or not
     */
    fun log(
        log: SCSRemoteLog,
        networkId: Long,
        adPlacement: SASAdPlacement?,
        expectedFormatType: SASAdFormatType?,
        actualFormatType: SASAdFormatType?,
        extraParameters: Map<String?, Any?>?,
        adAdapterClassName: String?,
        channelType: ChannelType,
        isInappBidding: Boolean
    )
}
