/*
 * Builds an ad request URL and POST parameters through a replaceable factory, sends them with an
 * executor, and reports each stage to the remote logger. Failures become SDK exceptions: timeouts,
 * empty responses and any other exception each map to a distinct type.
 */
package com.callara.displaysdk.network

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.exception.SASAdCallFailureException
import com.callara.displaysdk.exception.SASAdCallTimeoutException
import com.callara.displaysdk.exception.SASNoAdException
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import kotlinx.coroutines.TimeoutCancellationException

internal class SASAdCallManagerImpl(
    private val contextInfo: SASContextInfo,
    private val adRequestExecutor: SASAdRequestExecutor = SASAdRequestExecutorImpl(),
    private val adRequestBuilderFactory: (SASAdRequestInfo, SCSRemoteConfig) -> SASAdRequestBuilder =
        { adRequestInfo, scsRemoteConfig ->
            SASAdRequestBuilderImpl(adRequestInfo = adRequestInfo, contextInfo = contextInfo, remoteConfig = scsRemoteConfig)
        }
) : SASAdCallManager {
    override suspend fun performAdCall(
        adRequestInfo: SASAdRequestInfo,
        remoteConfig: SCSRemoteConfig,
        remoteLoggerManager: SASRemoteLoggerManager
    ): String {
        // The factory is invoked on each call with the current request info and remote config.
        val adRequestBuilder = adRequestBuilderFactory(adRequestInfo, remoteConfig)
        @Suppress("SpellCheckingInspection")
        val baseurl = adRequestBuilder.buildUrl()
        val postParameters = adRequestBuilder.buildPostParameters()

        try {
            remoteLoggerManager.adCallDidStart(adRequestInfo.adPlacement, baseurl, postParameters)
            // Perform the ad call
            val response = adRequestExecutor.executeAdCall(baseurl, postParameters)
            // An empty response means no ad and is logged as finished before the exception is
            // raised.
            val hasNoAd = response.isEmpty()
            remoteLoggerManager.logAdCallDidFinish(response, hasNoAd)

            if (hasNoAd) throw SASNoAdException("The server did not return any ad.")

            return response
        } catch (timeout: TimeoutCancellationException) {
            // This handler comes before the generic one, which would otherwise also catch the
            // timeout.
            remoteLoggerManager.logAdCallTimeout(timeout)
            throw SASAdCallTimeoutException("Timeout hit during ad call.")
        } catch (noAd: SASNoAdException) {
            // Rethrown unchanged so the generic handler below does not report it as a call
            // failure.
            throw noAd
        } catch (e: Exception) {
            remoteLoggerManager.logAdCallError(e)
            // Only the message text is passed on, with a null message turned into an empty string.
            throw SASAdCallFailureException(e.message.orEmpty())
        }
    }
}
