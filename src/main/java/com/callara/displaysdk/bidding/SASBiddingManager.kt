package com.callara.displaysdk.bidding

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.callara.displaysdk.adadapter.SASAdAdapterSelectorImpl
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adlifecycle.SASAdLifecycleControllerImpl
import com.callara.displaysdk.adloading.SASAdLoadingManager
import com.callara.displaysdk.adloading.SASAdLoadingManagerImpl
import com.callara.displaysdk.adprovider.SASAdProviderImpl
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackControllerImpl
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.SCSCustomerFeedbackRemoteLoggerImpl
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.network.SCSNetworkInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtil
import com.callara.displaysdk.coresdkdisplay.util.SCSDeviceInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSLibraryInfo
import com.callara.displaysdk.coresdkdisplay.util.identity.SCSIdentity
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASAdResponse
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.network.SASAdCallManagerImpl
import com.callara.displaysdk.remoteconfig.SASRemoteConfigManagerImpl
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManagerImpl
import com.callara.displaysdk.uicomponent.customerfeedback.SASCustomerFeedbackButtonView
import com.callara.displaysdk.util.SASClickThroughManagerImpl
import com.callara.displaysdk.util.SASConfiguration
import com.callara.displaysdk.util.SASConfigurationInterface
import com.callara.displaysdk.util.SASLibraryInfo
import com.callara.displaysdk.util.SASLog
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * SASBiddingManager is responsible for loading a bidding thumbnail ad corresponding to a given ad placement.
 * If the loading is successful, a [SASBiddingAdResponse] object will be handed to the [BiddingManagerListener].
 */
class SASBiddingManager(
    context: Context,
    val adPlacement: SASAdPlacement,
    val formatType: SASBiddingAdFormatType,
    val currency: SASBiddingCurrency,
    private val sasConfiguration: SASConfigurationInterface = SASConfiguration,
    private val adLoadingManagerFactory: (SASContextInfo, SASAdLifecycleController, SASRemoteLoggerManager) -> SASAdLoadingManager =
        { sasContextInfo, sasAdLifecycleController, sasRemoteLoggerManager ->
            // The same remote logger is shared by the loading manager and the customer feedback controller
            val scsCustomerFeedbackRemoteLogger = SCSCustomerFeedbackRemoteLoggerImpl()
            SASAdLoadingManagerImpl(
                adProvider = SASAdProviderImpl(
                    adCallManager = SASAdCallManagerImpl(
                        sasContextInfo = sasContextInfo
                    ),
                    adCallTimeout = sasConfiguration.adCallTimeout,
                    currency = currency,
                ),
                adAdapterSelector = SASAdAdapterSelectorImpl(context),
                adLifecycleController = sasAdLifecycleController,
                remoteConfigManager = SASRemoteConfigManagerImpl(context),
                sasRemoteLoggerManager = sasRemoteLoggerManager,
                scsOpenMeasurementManager = SCSOpenMeasurementManager.getInstance(),
                scsCustomerFeedbackRemoteLogger = scsCustomerFeedbackRemoteLogger,
                scsCustomerFeedbackController = SCSCustomerFeedbackControllerImpl(
                    context = context,
                    frameworkVersionString = sasContextInfo.libraryInfo.version,
                    customerFeedbackRemoteLogger = scsCustomerFeedbackRemoteLogger,
                    customerFeedbackButton = SASCustomerFeedbackButtonView(context),
                    clickthroughHandler = { url -> SASClickThroughManagerImpl(context).open(url) }
                ),
                sasContextInfo = sasContextInfo,
                sasConfiguration = sasConfiguration
            )
        },
    private val remoteLoggerManagerFactory: (SASAdFormatType, SASContextInfo, SASConfigurationInterface) -> SASRemoteLoggerManager =
        { sasAdFormatType, sasContextInfo, sasConfigInterface ->
            SASRemoteLoggerManagerImpl(
                adFormatType = sasAdFormatType,
                sasContextInfo = sasContextInfo,
                sasConfiguration = sasConfigInterface,
            )
        },
    private val getCreationTimeLambda: () -> Long = { Date().time }
) {
    constructor(
        context: Context,
        adPlacement: SASAdPlacement,
        formatType: SASBiddingAdFormatType,
        currency: SASBiddingCurrency
    ) : this(context, adPlacement, formatType, currency, SASConfiguration)

    /**
     * Listener that should be used to set altogether success and error callbacks.
     *
     * @see [BiddingManagerListener]
     */
    var biddingManagerListener: BiddingManagerListener? = null

    private val applicationContext = context.applicationContext
    private var currentLoadingJob: Job? = null
    private var listenerHandler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /**
     * Initiates loading of a bidding thumbnail ad corresponding to this instance's [SASAdPlacement].
     */
    fun loadAd() {
        // Using current looper if available, otherwise make this instance's handler post runnables on the main looper
        listenerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

        if (currentLoadingJob?.isCompleted == false) {
            listenerHandler.post {
                val exception = SASException(SASException.Type.PENDING_AD_LOADING)
                SASLog.logError("SASBiddingManager did fail to load ad: $exception")
                biddingManagerListener?.onBiddingManagerAdFailedToLoad(exception)
            }

            return
        }

        reset()

        // Launch coroutine on CoroutineScope.IO context
        currentLoadingJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Call internal loadAdCoroutine suspension function to get the response from the server
                val response = loadAdCoroutine()
                listenerHandler.post {
                    SASLog.logInfo("SASBiddingManager did load ad successfully")
                    biddingManagerListener?.onBiddingManagerAdLoaded(response)
                }
            } catch (exception: SASException) {
                listenerHandler.post {
                    SASLog.logError("SASBiddingManager did fail to load ad: $exception")
                    biddingManagerListener?.onBiddingManagerAdFailedToLoad(exception)
                }
            }

            currentLoadingJob = null
        }
    }

    /**
     * Processes the initiated loading of a bidding thumbnail ad as a suspension function,
     * rather than using [SASBiddingManager.biddingManagerListener] to communicate success and error.
     *
     * @return Object of type [SASBiddingAdResponse] containing information about the downloaded bidding thumbnail ad's [SASAdPlacement] and its [SASBiddingAdPrice].
     * @see SASBiddingManager.loadAd
     * @see [SASBiddingAdResponse]
     */
    private suspend fun loadAdCoroutine(): SASBiddingAdResponse {
        val internalFormatType = formatType.toInternalFormatType()

        val sasContextInfo = SASContextInfo(
            libraryInfo = SASLibraryInfo,
            scsLibraryInfo = SCSLibraryInfo.getSharedInstance(),
            scsDeviceInfo = SCSDeviceInfo,
            scsIdentity = SCSIdentity(
                context = applicationContext,
                publisherUserIdentifier = sasConfiguration.publisherUserIdentifier
            ),
            sharedInstance = SCSAppUtil.getSharedInstance(applicationContext),
            networkType = SCSNetworkInfo.getNetworkType()
        )
        val remoteLoggerManager = remoteLoggerManagerFactory(
            internalFormatType,
            sasContextInfo,
            sasConfiguration
        )
        val adLifecycleController = SASAdLifecycleControllerImpl(
            applicationContext,
            0L,
            remoteLoggerManager
        )
        val internalResponse = adLoadingManagerFactory(
            sasContextInfo,
            adLifecycleController,
            remoteLoggerManager
        ).loadBiddingAd(
            adPlacement,
            listOf(internalFormatType)
        )

        try {
            val ad = internalResponse.ads.first()
            val biddingPriceCpm = ad.biddingPriceCpm!!
            val biddingPriceCurrency = ad.biddingPriceCurrency!!
            val biddingAdPrice = SASBiddingAdPrice(
                value = biddingPriceCpm,
                currency = SASBiddingCurrency.fromString(biddingPriceCurrency)
            )

            return SASBiddingAdResponse(
                adPlacement = adPlacement,
                biddingAdPrice = biddingAdPrice,
                biddingAdFormatType = formatType,
                internalAdResponse = SASAdResponse(
                    listOf(ad),
                    null
                ),
                creationTimeTimestampMs = getCreationTimeLambda()
            )
        } catch (exception: Exception) {
            throw SASException(
                SASException.Type.AD_LOADING_ERROR,
                "The received ad does not contain valid bidding price information"
            )
        }
    }

    private fun reset() {
        currentLoadingJob?.cancel()
    }

    /**
     * A listener interface to be notified of the outcome of loading a bidding thumbnail ad.
     * It contains necessary callbacks that should be implemented and attached to [SASBiddingManager.biddingManagerListener].
     *
     * @see SASBiddingManager.biddingManagerListener
     */
    interface BiddingManagerListener {
        /**
         * Notifies that the loading of a bidding thumbnail ad has been initiated and completed successfully.
         *
         * @param biddingAdResponse Object of type [SASBiddingAdResponse] containing information about the downloaded bidding thumbnail ad's [SASAdPlacement] and its [SASBiddingAdPrice].
         * @see [SASBiddingAdResponse]
         */
        fun onBiddingManagerAdLoaded(biddingAdResponse: SASBiddingAdResponse)

        /**
         * Notifies that the loading of a bidding thumbnail ad has been initiated and failed to complete.
         *
         * @param exception An [SASException] object that describes the reason why the loading of the ad failed.
         * @see [SASException]
         */
        fun onBiddingManagerAdFailedToLoad(exception: SASException)
    }
}
