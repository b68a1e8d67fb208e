/*
 * Both entry points run inside reportingFailures and share getRemoteConfig and renderAd. loadAd
 * fetches the remote configuration and then an ad response from the server, while renderBiddingAd
 * uses the response already held by a bidding result. renderAd filters the ads by format and lets
 * the selector load one under a timeout. It then configures the injected lifecycle controller and
 * customer feedback controller with the chosen ad. Those collaborators and the remote logger are
 * reconfigured on every call, so their state reflects the latest load.
 */
package com.callara.displaysdk.adloading

import com.callara.displaysdk.adadapter.SASAdAdapter
import com.callara.displaysdk.adadapter.SASAdAdapterSelector
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adprovider.SASAdProvider
import com.callara.displaysdk.bidding.SASBiddingAdResponse
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackInfo
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.SCSCustomerFeedbackRemoteLogger
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.exception.SASAdCallFailureException
import com.callara.displaysdk.exception.SASAdCallTimeoutException
import com.callara.displaysdk.exception.SASAdLoadingTimeoutException
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.exception.SASInvalidAdFormatException
import com.callara.displaysdk.exception.SASNoAdException
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASAdResponse
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.network.SASAdRequestInfo
import com.callara.displaysdk.remoteconfig.SASRemoteConfigManager
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.util.SASConfigurationInterface
import com.callara.displaysdk.util.SASConstants
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.withTimeout

/**
 * Loads an ad: fetches the remote configuration, calls the ad server through [adProvider], keeps the ads of the
 * accepted formats, lets [adAdapterSelector] load the first one an adapter can render (within
 * [SASConstants.AdCall.GLOBAL_TIMEOUT]) and configures [adLifecycleController] with it.
 * Every failure comes out as a [SASException].
 */
internal class SASAdLoadingManagerImpl(
    private val adProvider: SASAdProvider,
    private val adAdapterSelector: SASAdAdapterSelector,
    private val adLifecycleController: SASAdLifecycleController,
    private val remoteConfigManager: SASRemoteConfigManager,
    private val remoteLoggerManager: SASRemoteLoggerManager,
    private val openMeasurementManager: SCSOpenMeasurementManager,
    private val customerFeedbackRemoteLogger: SCSCustomerFeedbackRemoteLogger,
    private val customerFeedbackController: SCSCustomerFeedbackController,
    private val sdkContextInfo: SASContextInfo,
    private val sasConfiguration: SASConfigurationInterface
) : SASAdLoadingManager {

    override suspend fun <T : SASAdAdapter> loadAd(
        adPlacement: SASAdPlacement,
        adAdapterNativeInterface: Class<T>,
        acceptedAdFormatList: List<SASAdFormatType>,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories?
    ): T = reportingFailures {
        // The remote configuration comes first, because it configures the remote logger and is
        // passed to the ad call.
        val remoteConfig = getRemoteConfig(adPlacement)
        // The automatic location is used only when no location is forced.
        val location = sasConfiguration.locationManagerDataSource.run { forcedLocation ?: automaticLocation }
        val adResponse = adProvider.loadAd(
            SASAdRequestInfo(adPlacement, sasConfiguration.digitalServiceActConfig, location),
            remoteConfig,
            remoteLoggerManager
        )
        // A failure of the ad call propagates from here to reportingFailures, which maps it to a
        // SASException type.
        renderAd(adPlacement, adResponse, remoteConfig, adAdapterNativeInterface, acceptedAdFormatList, adAdapterCustomizationFactories)
    }

    override suspend fun <T : SASAdAdapter> renderBiddingAd(
        biddingAdResponse: SASBiddingAdResponse,
        adAdapterNativeInterface: Class<T>
    ): T = reportingFailures {
        // A bidding response renders at most once. It is marked consumed before rendering, so a
        // response whose rendering fails cannot be rendered again.
        if (biddingAdResponse.isConsumed) {
            throw SASException(SASException.Type.AD_LOADING_ERROR, "This bidding response has already been loaded.")
        }
        biddingAdResponse.isConsumed = true
        val remoteConfig = getRemoteConfig(biddingAdResponse.adPlacement)
        // The only accepted format is the one the bidding response was made for.
        renderAd(
            biddingAdResponse.adPlacement, biddingAdResponse.adResponse, remoteConfig, adAdapterNativeInterface,
            listOf(biddingAdResponse.formatType.toInternalFormatType()), null
        )
    }

    private suspend fun getRemoteConfig(adPlacement: SASAdPlacement): SCSRemoteConfig {
        // Fetched by site id. The logger gets this configuration's network id and ad call base URL
        // before the ad call or rendering log anything.
        val remoteConfig = remoteConfigManager.getRemoteConfig(adPlacement.siteId)
        remoteLoggerManager.configure(
            remoteConfig.loggerConfig,
            remoteConfig.smartConfig.networkId.toLong(),
            remoteConfig.smartConfig.adCallBaseUrl,
            false
        )
        // The feedback logger endpoint changes only when the configuration has a creative feedback
        // section.
        remoteConfig.creativeFeedbackConfig?.let { customerFeedbackRemoteLogger.setLoggerEndPoint(it.endPoint) }
        return remoteConfig
    }

    private suspend fun <T : SASAdAdapter> renderAd(
        adPlacement: SASAdPlacement,
        adResponse: SASAdResponse,
        remoteConfig: SCSRemoteConfig,
        adAdapterNativeInterface: Class<T>,
        acceptedAdFormatList: List<SASAdFormatType>,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories?
    ): T {
        // Ads of other formats are dropped while the order of the rest is kept; the selector gets
        // what remains.
        val ads = adResponse.ads.filter { it.formatType in acceptedAdFormatList }
        if (ads.isEmpty()) {
            // The error names the first ad's format, or null when the response held no ads at all.
            val formatType = adResponse.ads.firstOrNull()?.formatType
            remoteLoggerManager.logInvalidFormatError(formatType)
            throw SASInvalidAdFormatException("The ad format $formatType is not one of $acceptedAdFormatList.", adResponse.noAdUrl)
        }
        remoteLoggerManager.adRenderingDidStart(adPlacement)
        // If the selector runs past SASConstants.AdCall.GLOBAL_TIMEOUT, withTimeout throws
        // TimeoutCancellationException, which reportingFailures reports as TIMEOUT.
        val selection = withTimeout(SASConstants.AdCall.GLOBAL_TIMEOUT) {
            adAdapterSelector.selectAdapter(
                adAdapterNativeInterface, ads, remoteLoggerManager, openMeasurementManager,
                customerFeedbackController, sdkContextInfo, adAdapterCustomizationFactories
            )
        }
        // The controller is configured with the chosen ad first, then handed to the adapter, then
        // told the ad is loaded.
        adLifecycleController.configure(selection.selectedBaseAd, remoteConfig)
        selection.selectedAdapter.onAdLifecycleConfigured(adLifecycleController)
        adLifecycleController.onAdLoaded()
        remoteLoggerManager.logAdLoadingSuccess()

        val ad = selection.selectedAd
        // DSA data and placement info reach the feedback controller only after a successful load,
        // so they describe the ad actually rendered.
        customerFeedbackController.setDigitalServiceActRawConfig(ad.dsaConfig?.json)
        // isPrimarySdk is true exactly when secondaryImplementationInfo is null, and the three
        // primary and mediation fields are then null.
        customerFeedbackController.setInfo(
            SCSCustomerFeedbackInfo(
                siteId = adPlacement.siteId,
                pageIdOrName = adPlacement.pageId.toString(),
                formatId = adPlacement.formatId,
                keywordTargeting = adPlacement.keywordTargeting,
                formatType = ad.formatType.value,
                networkId = remoteConfig.smartConfig.networkId.toLong(),
                insertionId = ad.insertionId,
                extraParameters = ad.extraParameters,
                sdkName = sdkContextInfo.libraryInfo.name,
                sdkVersion = sdkContextInfo.libraryInfo.version,
                sdkVersionId = sdkContextInfo.libraryInfo.databaseVersionId,
                identity = sdkContextInfo.identity,
                isPrimarySdk = sasConfiguration.secondaryImplementationInfo == null,
                primarySdkName = sasConfiguration.secondaryImplementationInfo?.primarySdkName,
                primarySdkVersion = sasConfiguration.secondaryImplementationInfo?.primarySdkVersion,
                mediationAdapterVersion = sasConfiguration.secondaryImplementationInfo?.mediationAdapterVersion
            )
        )
        return selection.selectedAdapter
    }

    /**
     * Runs [block], turning any failure but a cancellation into a [SASException].
     */
    private inline fun <T> reportingFailures(block: () -> T): T =
        try {
            // The function is inline, so the suspending calls inside block run in the caller's
            // coroutine.
            block()
        } catch (e: SASException) {
            // A SASException is logged and rethrown unchanged.
            remoteLoggerManager.logAdLoadingError(e)
            throw e
        } catch (e: TimeoutCancellationException) {
            remoteLoggerManager.logAdLoadingTimeout(e)
            throw SASException(SASException.Type.TIMEOUT, "Timeout hit while loading the ad.", e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            remoteLoggerManager.logAdLoadingError(e)
            // Maps the exception by type; for example, SASAdCallFailureException becomes
            // NETWORK_ERROR and any unlisted exception becomes AD_LOADING_ERROR, with the original
            // kept as the cause.
            val type = when (e) {
                is SASNoAdException -> SASException.Type.NO_AD
                is SASAdCallTimeoutException, is SASAdLoadingTimeoutException -> SASException.Type.TIMEOUT
                is SASAdCallFailureException -> SASException.Type.NETWORK_ERROR
                else -> SASException.Type.AD_LOADING_ERROR
            }
            throw SASException(type, e.message, e)
        }
}
