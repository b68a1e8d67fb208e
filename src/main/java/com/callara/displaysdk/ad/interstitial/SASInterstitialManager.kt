/*
 * Loads one interstitial ad, either from a placement or from a bidding response, and relays the
 * ad's events to a caller-supplied listener. loadAd uses getAdStatus to choose between reporting
 * an ad that is already loaded, rejecting the call, or starting a fresh load on an IO coroutine.
 * That coroutine builds per-load context info, a remote logger, a lifecycle controller and a
 * loading manager through factories, then stores the returned adapter and registers this manager
 * as its listener. show, the adapter callbacks and reset all act on that stored adapter, and
 * listener callbacks are posted through listenerHandler. Audio callbacks are the exception and are
 * invoked directly.
 */
package com.callara.displaysdk.ad.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.callara.displaysdk.adadapter.SASAdAdapterSelectorImpl
import com.callara.displaysdk.adadapter.SASInterstitialAdapter
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adlifecycle.SASAdLifecycleControllerImpl
import com.callara.displaysdk.adloading.SASAdLoadingManager
import com.callara.displaysdk.adloading.SASAdLoadingManagerImpl
import com.callara.displaysdk.adprovider.SASAdProviderImpl
import com.callara.displaysdk.bidding.SASBiddingAdResponse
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
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASAdStatus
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

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The internal primary constructor accepts factories that replace the lifecycle controller and the
 * loading manager, and the public secondary constructors use the defaults. The default
 * loading-manager factory creates one customer feedback remote logger and hands that same instance
 * to both the loading manager and the feedback controller. It also passes the ad call timeout from
 * sasConfiguration to the ad provider. The adapter selector receives the raw context, while the
 * other default collaborators receive the application context.
 */
class SASInterstitialManager internal constructor(
    context: Context,
    val adPlacement: SASAdPlacement,
    val biddingAdResponse: SASBiddingAdResponse? = null,
    private val sasConfiguration: SASConfigurationInterface = SASConfiguration,
    private val adLifecycleControllerFactory: (SASRemoteLoggerManager) -> SASAdLifecycleController =
        { remoteLoggerManager ->
            SASAdLifecycleControllerImpl(
                context = context.applicationContext,
                clickActivationDelayAfterExpand = 300,
                remoteLoggerManager = remoteLoggerManager,
            )
        },
    private val adLoadingManagerFactory: (SASContextInfo, SASAdLifecycleController, SASRemoteLoggerManager) -> SASAdLoadingManager =
        { contextInfo, adLifecycleController, remoteLoggerManager ->
            val customerFeedbackRemoteLogger = SCSCustomerFeedbackRemoteLoggerImpl()
            SASAdLoadingManagerImpl(
                adProvider = SASAdProviderImpl(
                    adCallManager = SASAdCallManagerImpl(contextInfo),
                    timeoutMs = sasConfiguration.adCallTimeout,
                ),
                adAdapterSelector = SASAdAdapterSelectorImpl(
                    context = context,
                ),
                adLifecycleController = adLifecycleController,
                remoteConfigManager = SASRemoteConfigManagerImpl(
                    context = context.applicationContext,
                ),
                remoteLoggerManager = remoteLoggerManager,
                openMeasurementManager = SCSOpenMeasurementManager.getInstance(),
                customerFeedbackRemoteLogger = customerFeedbackRemoteLogger,
                customerFeedbackController = SCSCustomerFeedbackControllerImpl(
                    context = context.applicationContext,
                    frameworkVersionString = contextInfo.libraryInfo.version,
                    customerFeedbackRemoteLogger = customerFeedbackRemoteLogger,
                    customerFeedbackButton = SASCustomerFeedbackButtonView(context.applicationContext),
                    clickthroughHandler = { privacyUrl ->
                        SASClickThroughManagerImpl(context = context.applicationContext).open(privacyUrl)
                    },
                ),
                sdkContextInfo = contextInfo,
                sasConfiguration = sasConfiguration,
            )
        },
) : SASInterstitialAdapter.InterstitialAdapterListener {

    // Every callback except the two audio ones is delivered through listenerHandler. The audio
    // ones have empty default bodies, so implementers may leave them out.
    interface InterstitialManagerListener {
        fun onInterstitialAdLoaded(adInfo: SASAdInfo)

        fun onInterstitialAdFailedToLoad(exception: SASException)

        fun onInterstitialAdShown()

        fun onInterstitialAdFailedToShow(exception: SASException)

        fun onInterstitialAdClosed()

        fun onInterstitialAdClicked()

        fun onInterstitialAdAudioStart() {}

        fun onInterstitialAdAudioStop() {}
    }

    // Each call site uses a safe call, so events raised while this is null are dropped. Posted
    // callbacks read the field when they run, not when they are posted.
    var interstitialManagerListener: InterstitialManagerListener? = null

    private val applicationContext = context.applicationContext

    // This handler is bound to the creating thread's looper, or to the main looper on a thread
    // without one. loadAd replaces it, so callbacks follow the thread of the latest loadAd call.
    private var listenerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    // This stays null until a load succeeds and after reset. While it is null and no job is
    // running, getAdStatus reports NOT_AVAILABLE.
    private var currentSelectedAdapter: SASInterstitialAdapter<*>? = null
    // While this job has not completed, getAdStatus reports LOADING no matter what the adapter
    // says.
    private var currentLoadingJob: Job? = null
    private var currentAdLifecycleController: SASAdLifecycleController? = null

    // The activity is only passed on as the context.
    @Deprecated("Use constructor with context parameter instead")
    constructor(
        activity: Activity,
        adPlacement: SASAdPlacement,
    ) : this(
        context = activity,
        adPlacement = adPlacement,
    )

    // The placement is taken from the bidding response, so the load renders that response instead
    // of making an ad call.
    @Deprecated("Use constructor with context parameter instead")
    constructor(
        activity: Activity,
        biddingAdResponse: SASBiddingAdResponse,
    ) : this(
        context = activity,
        adPlacement = biddingAdResponse.adPlacement,
        biddingAdResponse = biddingAdResponse,
    )

    // A null biddingAdResponse makes loadAdCoroutine call loadAd on the loading manager with this
    // placement.
    constructor(
        context: Context,
        adPlacement: SASAdPlacement,
    ) : this(
        context = context,
        adPlacement = adPlacement,
        biddingAdResponse = null,
    )

    constructor(
        context: Context,
        biddingAdResponse: SASBiddingAdResponse,
    ) : this(
        context = context,
        adPlacement = biddingAdResponse.adPlacement,
        biddingAdResponse = biddingAdResponse,
    )

    // Every outcome reaches the listener through a posted runnable, even when no loading happens.
    // Example: calling loadAd twice while the first load runs gives one PENDING_AD_LOADING
    // failure, and later the first load's own result.
    fun loadAd() {
        listenerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

        when (getAdStatus()) {
            SASAdStatus.READY -> {
                listenerHandler.post {
                    SASLog.logInfo("SASInterstitialManager is already loaded")
                    interstitialManagerListener?.onInterstitialAdLoaded(adInfo = getAdInfo())
                }
            }

            // The running load is not cancelled and still reports its own result later.
            SASAdStatus.LOADING -> {
                listenerHandler.post {
                    val exception = SASException(
                        type = SASException.Type.PENDING_AD_LOADING,
                    )
                    SASLog.logError("SASInterstitialManager did fail to load ad: $exception")
                    interstitialManagerListener?.onInterstitialAdFailedToLoad(exception = exception)
                }
            }

            SASAdStatus.SHOWING -> {
                listenerHandler.post {
                    val exception = SASException(
                        type = SASException.Type.AD_LOADING_ERROR,
                        customMessage = "An interstitial is currently shown on the screen.",
                    )
                    SASLog.logError("SASInterstitialManager did fail to load ad: $exception")
                    interstitialManagerListener?.onInterstitialAdFailedToLoad(exception = exception)
                }
            }

            // reset destroys any previous adapter, such as one whose status is no longer READY,
            // before a new one is requested.
            SASAdStatus.NOT_AVAILABLE -> {
                reset()
                SASLog.logInfo("SASInterstitialManager is loading ad for placement: $adPlacement")
                // Each load gets a new scope that is not tied to any lifecycle. Only SASException
                // is turned into a failed-to-load callback.
                currentLoadingJob = CoroutineScope(Dispatchers.IO).launch {
                    try {
                        loadAdCoroutine()

                        listenerHandler.post {
                            SASLog.logInfo("SASInterstitialManager did load ad successfully")
                            interstitialManagerListener?.onInterstitialAdLoaded(adInfo = getAdInfo())
                        }
                    } catch (exception: SASException) {
                        listenerHandler.post {
                            SASLog.logError("SASInterstitialManager did fail to load ad: $exception")
                            interstitialManagerListener?.onInterstitialAdFailedToLoad(exception = exception)
                        }
                    }

                    // Clearing the job means a later getAdStatus goes straight to the adapter's
                    // status. Because a completed job is ignored anyway, this also keeps the field
                    // from holding a finished job.
                    currentLoadingJob = null
                }
            }
        }
    }

    // The context info is rebuilt for each load, so the network type and identity reflect the
    // moment of the call. The manager fields are written only after an adapter is obtained. If the
    // loading manager throws, the fields keep the null values that reset left.
    private suspend fun loadAdCoroutine() {
        val sdkContextInfo = SASContextInfo(
            libraryInfo = SASLibraryInfo,
            coreLibraryInfo = SCSLibraryInfo.getSharedInstance(),
            deviceInfo = SCSDeviceInfo,
            identity = SCSIdentity(
                context = applicationContext,
                publisherUserIdentifier = sasConfiguration.publisherUserIdentifier,
            ),
            appUtil = SCSAppUtil.getSharedInstance(applicationContext),
            networkType = SCSNetworkInfo.getNetworkType(),
        )
        val remoteLoggerManager = SASRemoteLoggerManagerImpl(
            formatType = SASAdFormatType.INTERSTITIAL,
            sdkContextInfo = sdkContextInfo,
            sasConfiguration = sasConfiguration,
        )

        val adLifecycleController = adLifecycleControllerFactory(remoteLoggerManager)
        // These forward audio events on whatever thread the lifecycle controller calls them from,
        // without going through listenerHandler.
        adLifecycleController.audioPlaybackListenerList.add(object : SASAdLifecycleController.AudioPlaybackListener {
            override fun onAudioPlaybackStart() {
                interstitialManagerListener?.onInterstitialAdAudioStart()
            }

            override fun onAudioPlaybackStop() {
                interstitialManagerListener?.onInterstitialAdAudioStop()
            }
        })

        // A bidding response is rendered directly. Otherwise the placement is loaded with
        // INTERSTITIAL as the only accepted format. In both branches, SASInterstitialAdapter tells
        // the loading manager which adapter type to return.
        val interstitialAdapter = if (biddingAdResponse != null) {
            adLoadingManagerFactory(sdkContextInfo, adLifecycleController, remoteLoggerManager).renderBiddingAd(
                biddingAdResponse = biddingAdResponse,
                adAdapterNativeInterface = SASInterstitialAdapter::class.java,
            )
        } else {
            adLoadingManagerFactory(sdkContextInfo, adLifecycleController, remoteLoggerManager).loadAd(
                adPlacement = adPlacement,
                adAdapterNativeInterface = SASInterstitialAdapter::class.java,
                acceptedAdFormatList = listOf(SASAdFormatType.INTERSTITIAL),
            )
        }

        // The listener is attached before the adapter becomes visible through
        // currentSelectedAdapter, so show cannot reach an adapter that has no listener.
        interstitialAdapter.setInterstitialAdapterListener(this)
        currentSelectedAdapter = interstitialAdapter
        currentAdLifecycleController = adLifecycleController
    }

    // Only the adapter state is cleared. The loading job, the handler and the listener are left as
    // they are.
    private fun reset() {
        currentSelectedAdapter?.onDestroy()
        currentSelectedAdapter = null
        currentAdLifecycleController = null
    }

    // READY can only come from the adapter's own status, so the adapter is non-null in that
    // branch. Any exception thrown by the adapter's show is reported through the same
    // failed-to-show path as the no-ad case.
    fun show() {
        when (getAdStatus()) {
            SASAdStatus.READY -> {
                try {
                    currentSelectedAdapter?.show()
                } catch (exception: Exception) {
                    onInterstitialAdFailedToShow(exception)
                }
            }

            else -> {
                onInterstitialAdFailedToShow(
                    SASException(
                        type = SASException.Type.FAILED_TO_SHOW,
                        customMessage = "There is no interstitial ad available.",
                    ),
                )
            }
        }
    }

    // The return inside let is a non-local return from getAdStatus. Example: a finished job with
    // no adapter, after a failed load, falls through both checks and gives NOT_AVAILABLE.
    fun getAdStatus(): SASAdStatus =
        currentLoadingJob?.let { job ->
            if (!job.isCompleted) {
                // A job is currently running OR is waiting to be executed
                return SASAdStatus.LOADING
            } else {
                null
            }
        } ?: currentSelectedAdapter?.getAdStatus() ?: SASAdStatus.NOT_AVAILABLE

    // The fallback has null fields and empty extra parameters. It is used when no adapter is
    // stored at the moment a posted loaded callback runs.
    private fun getAdInfo(): SASAdInfo =
        currentSelectedAdapter?.adInfo ?: SASAdInfo(
            insertionId = null,
            aspectRatio = null,
            mediationSdkName = null,
            programmaticInfo = null,
            digitalServiceAct = null,
            extraParameters = emptyMap(),
        )

    override fun onInterstitialAdShown() {
        listenerHandler.post {
            SASLog.logInfo("SASInterstitialManager did show successfully")
            interstitialManagerListener?.onInterstitialAdShown()
        }
    }

    // show also calls this for its own errors. An exception that is not a SASException is wrapped
    // as UNKNOWN_ISSUE and keeps its message.
    override fun onInterstitialAdFailedToShow(e: Exception) {
        listenerHandler.post {
            SASLog.logError("SASInterstitialManager did fail to show ad: $e")
            val sasException = if (e is SASException) {
                e
            } else {
                SASException(
                    type = SASException.Type.UNKNOWN_ISSUE,
                    customMessage = e.message,
                )
            }
            interstitialManagerListener?.onInterstitialAdFailedToShow(exception = sasException)
        }
    }

    // reset runs right away, before the posted close callback executes. Inside
    // onInterstitialAdClosed, getAdStatus therefore already reports NOT_AVAILABLE, unless a new
    // load has started.
    override fun onInterstitialAdClosed() {
        listenerHandler.post {
            SASLog.logInfo("SASInterstitialManager did close")
            interstitialManagerListener?.onInterstitialAdClosed()
        }
        reset()
    }

    override fun onInterstitialAdClicked() {
        listenerHandler.post {
            SASLog.logInfo("SASInterstitialManager has been clicked")
            interstitialManagerListener?.onInterstitialAdClicked()
        }
    }

    fun onDestroy() {
        // Nothing to do here
    }

    companion object {
        /**
         * Gives callers the interstitial activity's class as a KClass typed to an Activity
         * subtype.
         */
        val interstitialActivityKClass: KClass<out Activity> = SASInterstitialActivity::class
    }
}
