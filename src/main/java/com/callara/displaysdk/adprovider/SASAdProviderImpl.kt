/*
 * Loads an ad in two steps. First it makes the raw ad call through SASAdCallManager, bounded by
 * timeoutMs. Then the parser turns the response string into an SASAdResponse, and is told whether
 * DSA information is required. Only a timeout is converted, to SASAdCallTimeoutException; any
 * other exception from either step reaches the caller unchanged.
 */
package com.callara.displaysdk.adprovider

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.exception.SASAdCallTimeoutException
import com.callara.displaysdk.model.SASAdResponse
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigDSARequired
import com.callara.displaysdk.network.SASAdCallManager
import com.callara.displaysdk.network.SASAdRequestInfo
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Makes the ad call within [timeoutMs] and parses its response.
 */
internal class SASAdProviderImpl(
    private val adCallManager: SASAdCallManager,
    private val timeoutMs: Long,
    private val adResponseParser: SASAdResponseParser = SASAdResponseParserImpl()
) : SASAdProvider {

    override suspend fun loadAd(
        adRequestInfo: SASAdRequestInfo,
        remoteConfig: SCSRemoteConfig,
        remoteLoggerManager: SASRemoteLoggerManager
    ): SASAdResponse {
        val rawAdResponse = try {
            // withTimeout cancels the ad call after timeoutMs milliseconds; a value of 0 or less
            // times out at once.
            withTimeout(timeoutMs) { adCallManager.performAdCall(adRequestInfo, remoteConfig, remoteLoggerManager) }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is a CancellationException, so rethrowing it could look
            // like cancellation of the caller's own coroutine; this converts it to an ordinary
            // failure.
            throw SASAdCallTimeoutException("Timeout hit during ad call.")
        }
        // A missing DSA config, or a missing dsaRequired, counts as NOT_REQUIRED; any other value
        // makes isDsaRequired true.
        val isDsaRequired = (adRequestInfo.dsaConfig?.dsaRequired ?: SASDigitalServiceActConfigDSARequired.NOT_REQUIRED) !=
            SASDigitalServiceActConfigDSARequired.NOT_REQUIRED
        return adResponseParser.parseResponse(rawAdResponse, remoteLoggerManager, isDsaRequired)
    }
}
