/*
 * Tries each ad in list order, creating its named adapter class by reflection and asking it to
 * load the ad, and returns the first adapter whose load finishes without throwing. Each failure is
 * recorded against the ad's insertion id and reported to the remote logger, and a VAST error pixel
 * is fired when the ad has VAST markup; then the next ad is tried. A coroutine timeout ends the
 * whole search at once with a timeout exception, and other cancellations pass through unchanged.
 * If every ad fails, or the list is empty, a loading exception listing all collected errors is
 * thrown. The remote logger's current-ad fields are overwritten before each attempt, so later log
 * entries refer to the ad being tried.
 */
package com.callara.displaysdk.adadapter

import android.content.Context

import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSVastErrorRemoteLogger
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants
import com.callara.displaysdk.exception.SASAdLoadingException
import com.callara.displaysdk.exception.SASAdLoadingTimeoutException
import com.callara.displaysdk.exception.SASInvalidAdapterException
import com.callara.displaysdk.exception.SASMediationErrorException
import com.callara.displaysdk.exception.SASMediationNoFillException
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASBaseAd
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.remotelogger.SASRemoteLogger
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.util.SASLog
import com.callara.displaysdk.vast.SASVastErrorHandler
import com.callara.displaysdk.vast.SASVastErrorHandlerImpl

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * The VAST error handler is built from the remote logger manager passed to each selectAdapter
 * call, so every call gets its own handler; by default it is a SASVastErrorHandlerImpl.
 */
internal class SASAdAdapterSelectorImpl(
    private val context: Context,
    private val vastErrorHandlerFactory: (SCSVastErrorRemoteLogger) -> SASVastErrorHandler = { SASVastErrorHandlerImpl(it) }
) : SASAdAdapterSelector {

    private val TAG: String = "SASAdAdapterSelectorImpl"

    override suspend fun <T : SASAdAdapter> selectAdapter(
        expectedAdapterInterface: Class<T>,
        ads: List<SASAd>,
        remoteLoggerManager: SASRemoteLoggerManager,
        openMeasurementManager: SCSOpenMeasurementManager,
        customerFeedbackController: SCSCustomerFeedbackController,
        contextInfo: SASContextInfo,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories?,
    ): SASAdAdapterSelectorResponse<T> {
        // Holds one (insertion id, exception) pair per failed ad, in attempt order; both the final
        // failure message and the timeout message are built from it.
        val errors = mutableListOf<Pair<String?, Exception>>()
        val vastErrorHandler = vastErrorHandlerFactory(remoteLoggerManager)

        fun handleError(ad: SASAd, e: Exception) {
            errors += ad.insertionId to e
            SASLog.logDebug(TAG, e.toString())
            // A no-fill is still added to errors and the debug log but is not sent to the remote
            // logger; mediation errors and all other failures go to separate remote log calls.
            when (e) {
                is SASMediationErrorException -> remoteLoggerManager.logMediationError(e)
                is SASMediationNoFillException -> {}
                else -> remoteLoggerManager.logInvalidAdAdapterError(e)
            }
            val vastMarkup = ad.vastMarkup
            if (vastMarkup != null) vastErrorHandler.fireError(
                SCSVastConstants.VastError.VAST_LINEAR_ERROR_GENERAL,
                ad.vastErrorPixelUrls,
                vastMarkup
            )
        }

        // Returns Nothing because it always throws, so the loop stops and no later ad is tried
        // after a timeout; the timeout itself is not added to errors, only earlier failures are
        // listed.
        fun handleTimeoutError(ad: SASAd, e: Exception): Nothing {
            SASLog.logDebug(TAG, e.toString())
            remoteLoggerManager.logAdLoadingTimeout(e)
            val vastMarkup = ad.vastMarkup
            if (vastMarkup != null) vastErrorHandler.fireError(
                SCSVastConstants.VastError.VAST_LINEAR_ERROR_MEDIA_FETCH_TIMEOUT,
                ad.vastErrorPixelUrls,
                vastMarkup
            )

            SASLog.logDebug(TAG,
                    "Timeout hit while loading ad whose insertion id is ${ad.insertionId}"
            )
            val message = buildString {
                append("Timeout hit while loading ad whose insertion id is ${ad.insertionId}")
                if (errors.isNotEmpty()) {
                    append("\nPreviously encountered error per ad:\n")
                    errors.forEach { (insertionId, error) ->
                        append("- insertion id ${insertionId ?: "unknown"}: $error\n")
                    }
                }
            }
            throw SASAdLoadingTimeoutException(message)
        }

        ads.forEach { ad ->
            try {
                val selectedBaseAd: SASBaseAd = SASBaseAd.createBaseAd(ad)
                remoteLoggerManager.setCurrentAdExtraParameters(ad.extraParameters)
                remoteLoggerManager.setCurrentAdFormatType(ad.formatType)
                remoteLoggerManager.setCurrentAdAdapterClassName(ad.adapterClassName)
                // A missing channel type is passed to channelTypeForValue as -1.
                remoteLoggerManager.setCurrentChannelType(SASRemoteLogger.ChannelType.channelTypeForValue(ad.channelType ?: -1))
                // Clears mediation parameters that an earlier attempt may have left on the logger.
                remoteLoggerManager.setCurrentMediationParameters(null)

                // An unknown class name throws ClassNotFoundException, which the catch below
                // rewraps as SASInvalidAdapterException.
                val adAdapterClass = Class.forName(ad.adapterClassName)
                if (!expectedAdapterInterface.isAssignableFrom(adAdapterClass)) {
                    throw SASInvalidAdapterException("A $adAdapterClass was received but a subclass of $expectedAdapterInterface was expected.")
                }
                // The unchecked cast is guarded by the isAssignableFrom check; a class without an
                // accessible no-argument constructor throws here and is handled as an ordinary
                // failure.
                val selectedAdapter = (adAdapterClass.getDeclaredConstructor().newInstance() as T)

                val loadAdStartTime = System.currentTimeMillis()
                selectedAdapter.loadAd(
                    context = context,
                    ad = ad,
                    remoteLoggerManager = remoteLoggerManager,
                    openMeasurementManager = openMeasurementManager,
                    customerFeedbackController = customerFeedbackController,
                    contextInfo = contextInfo,
                    adAdapterCustomizationFactories = adAdapterCustomizationFactories,
                )
                val loadAdEndTime = System.currentTimeMillis()
                SASLog.logDebug(
                    TAG,
                    "LoadAd for adapter ${ad.adapterClassName} took ${loadAdEndTime - loadAdStartTime} ms",
                )
                // forEach is inline, so this return leaves selectAdapter itself and later ads are
                // never loaded.
                return SASAdAdapterSelectorResponse(
                    selectedAdapter = selectedAdapter,
                    selectedAd = ad,
                    selectedBaseAd = selectedBaseAd
                )
            } catch (e: TimeoutCancellationException) {
                // This catch must come before the CancellationException one:
                // TimeoutCancellationException is a subclass and would otherwise be rethrown
                // instead of reported as a timeout.
                handleTimeoutError(ad, e)
            } catch (e: CancellationException) {
                // Other cancellations propagate so that a cancelled caller is not counted as an
                // adapter failure.
                throw e
            } catch (e: ClassNotFoundException) {
                handleError(
                    ad, SASInvalidAdapterException(
                        "The ad whose insertion id is ${ad.insertionId} wants to use the adapter class '${ad.adapterClassName}', but this class can not be found. Please be sure your SDK is up-to-date."
                    )
                )
            } catch (e: Exception) {
                handleError(ad, e)
            }
        }

        // Reached only when no ad loaded; for example, two failed ads give two "- insertion id"
        // lines, and an empty list gives just the first sentence.
        val message = buildString {
            append("No valid adapter could be found to successfully load and render an ad")
            if (errors.isNotEmpty()) {
                append("\nDetailed error per ad:\n")
                errors.forEach { (insertionId, error) ->
                    append("- insertion id ${insertionId ?: "unknown"}: $error\n")
                }
            }
        }
        throw SASAdLoadingException(message)
    }
}
