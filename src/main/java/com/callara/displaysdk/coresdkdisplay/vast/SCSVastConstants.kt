package com.callara.displaysdk.coresdkdisplay.vast

/**
 * VAST constants.
 */
interface SCSVastConstants {
    /**
     * The VAST error codes the SDK reports.
     */
    enum class VastError(val vastErrorCode: Int) {
        /**
         * The numbers are VAST standard error codes.
         */
        VAST_LINEAR_ERROR_GENERAL(400),
        VAST_LINEAR_ERROR_MEDIA_FETCH_TIMEOUT(402)
    }
}
