package com.callara.displaysdk.ad.nativead

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.callara.displaysdk.adadapter.SASAdAdapterSelectorImpl
import com.callara.displaysdk.adadapter.SASNativeAdAdapter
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
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.model.SASNativeAdAssets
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class represents the native ad View
 */
class SASNativeAdView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        sasConfiguration = SASConfiguration
    )

    constructor(
        context: Context,
        attrSet: AttributeSet?,
        adLifecycleControllerFactory: (SASRemoteLoggerManager) -> SASAdLifecycleController = {
            SASAdLifecycleControllerImpl(
                context.applicationContext,
                0L,
                it
            )
        },
        sasConfiguration: SASConfigurationInterface = SASConfiguration,
        adLoadingManagerFactory: (SASContextInfo, SASAdLifecycleController, SASRemoteLoggerManager) -> SASAdLoadingManager = { contextInfo, adLifecycleController, remoteLoggerManager ->
            // The same remote logger is shared by the loading manager and the customer feedback controller
            val customerFeedbackRemoteLogger = SCSCustomerFeedbackRemoteLoggerImpl()
            SASAdLoadingManagerImpl(
                SASAdProviderImpl(
                    SASAdCallManagerImpl(contextInfo),
                    sasConfiguration.adCallTimeout
                ),
                SASAdAdapterSelectorImpl(context),
                adLifecycleController,
                SASRemoteConfigManagerImpl(context),
                remoteLoggerManager,
                SCSOpenMeasurementManager.getInstance(),
                customerFeedbackRemoteLogger,
                SCSCustomerFeedbackControllerImpl(
                    context, contextInfo.libraryInfo.version,
                    customerFeedbackRemoteLogger = customerFeedbackRemoteLogger,
                    customerFeedbackButton = SASCustomerFeedbackButtonView(context).apply { id =
                        CUSTOMER_FEEDBACK_VIEW_ID
                    },
                    clickthroughHandler = { clickThroughUrl -> SASClickThroughManagerImpl(context).open(clickThroughUrl) }
                ),
                contextInfo,
                sasConfiguration
            )
        },
    ) : super(context, attrSet) {
        this.adLifecycleControllerFactory = adLifecycleControllerFactory
        this.adLoadingManagerFactory = adLoadingManagerFactory
        this.sasConfiguration = sasConfiguration
        addView(
            rootContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    companion object {
        val CUSTOMER_FEEDBACK_VIEW_ID: Int = View.generateViewId()
    }

    /**
     * The specified Listener
     */
    var nativeAdListener: NativeAdListener? = null

    /**
     * The placement of the currently loaded ad
     */
    var adPlacement: SASAdPlacement? = null
        private set

    private val onAttachStateChangeListener = object : OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(view: View) =
            currentAdLifecycleController?.startViewabilityTracking(view) ?: Unit

        override fun onViewDetachedFromWindow(view: View) =
            currentAdLifecycleController?.stopViewabilityTracking() ?: Unit
    }

    private val onClickListener: OnClickListener = OnClickListener {
        CoroutineScope(Dispatchers.Main).launch {
            currentAdLifecycleController?.onClick()
        }
    }

    internal val rootContainer: RelativeLayout = RelativeLayout(context)
    internal var currentAdLifecycleController: SASAdLifecycleController? = null
    internal var currentSelectedAdapter: SASNativeAdAdapter? = null
    internal var viewabilityManagerSetupDone = false
    internal var listenerHandler: Handler =
        Handler(Looper.myLooper() ?: Looper.getMainLooper())

    private var currentLoadingJob: Job? = null
    private val adViewController = object : AdViewController(this) {}
    private var currentTrackedView: View? = null

    private val adLifecycleControllerFactory: (SASRemoteLoggerManager) -> SASAdLifecycleController
    private val adLoadingManagerFactory: (SASContextInfo, SASAdLifecycleController, SASRemoteLoggerManager) -> SASAdLoadingManager
    private val sasConfiguration: SASConfigurationInterface

    /**
     * A nativeAdListener triggers native ad related events to its listener
     */
    interface NativeAdListener {
        /**
         * Called when native ad has been successfully loaded.
         */
        fun onNativeAdLoaded(adInfo: SASAdInfo, nativeAdAssets: SASNativeAdAssets)

        /**
         * Called when native ad loading has failed
         *
         * @param exception The exception related to this failure
         * @see SASException
         */
        fun onNativeAdFailedToLoad(exception: SASException)

        /**
         * Requests to the binder
         * @param nativeAdAssets The native ad assets
         * @return The created [SASNativeAdViewBinder] or null
         */
        fun onNativeAdViewBinderRequested(nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder? = null

        /**
         * Triggered when the clickthrough action is requested.
         */
        fun onNativeAdClicked()

        /**
         *  Triggered when the native ad requests to be closed.
         */
        fun onNativeAdRequestClose()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        currentAdLifecycleController?.onAppOrientationChange(newConfig?.orientation ?: context.resources.configuration.orientation)
    }

    /**
     * Loads an ad asynchronously for the provided placement. If you call this method to have more than one pending ad request at a time, <br>
     * the new ad request will be ignored, <code>SASNativeAdView.NativeAdListener.onNativeAdFailedToLoad()</code> will be called and <code>SASException.Type.PENDING_AD_LOADING</code> <br>
     * will be passed. In case the loaded ad for a certain placement exists, it will be replaced.
     *
     * @param adPlacement The [SASAdPlacement]
     * @see SASAdPlacement
     * @see SASException
     */
    fun loadAd(adPlacement: SASAdPlacement) {
        listenerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        if (currentLoadingJob?.isCompleted == false) {
            listenerHandler.post {
                val exception = SASException(SASException.Type.PENDING_AD_LOADING)
                SASLog.logError("SASNativeAdView did fail to load ad: $exception")
                nativeAdListener?.onNativeAdFailedToLoad(exception)
            }
            return
        }
        reset()
        SASLog.logInfo("SASNativeAdView is loading ad for placement: $adPlacement")
        currentLoadingJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val nativeAdViewContent = loadAdCoroutine(adPlacement)
                this@SASNativeAdView.adPlacement = adPlacement
                listenerHandler.post {
                    SASLog.logInfo("SASNativeAdView did load ad successfully")
                    nativeAdListener?.onNativeAdLoaded(
                        nativeAdViewContent.first,
                        nativeAdViewContent.second
                    )
                }
            } catch (e: SASException) {
                listenerHandler.post {
                    SASLog.logError("SASNativeAdView did fail to load ad: $e")
                    nativeAdListener?.onNativeAdFailedToLoad(e)
                }
            }
            currentLoadingJob = null
        }
    }

    /**
     * Builds the loading pipeline for the placement, loads the native ad and returns its info and assets
     */
    private suspend fun loadAdCoroutine(adPlacement: SASAdPlacement): Pair<SASAdInfo, SASNativeAdAssets> {
        val contextInfo = SASContextInfo(
            SASLibraryInfo,
            SCSLibraryInfo.getSharedInstance(),
            SCSDeviceInfo,
            SCSIdentity(context, sasConfiguration.publisherUserIdentifier),
            SCSAppUtil.getSharedInstance(context),
            SCSNetworkInfo.getNetworkType()
        )
        val remoteLoggerManager = SASRemoteLoggerManagerImpl(
            SASAdFormatType.NATIVE_AD,
            contextInfo,
            sasConfiguration
        )
        val adLifecycleController = adLifecycleControllerFactory(remoteLoggerManager)
        adLifecycleController.setAdViewController(adViewController)
        val adLoadingManager = adLoadingManagerFactory(contextInfo, adLifecycleController, remoteLoggerManager)
        val adapter = adLoadingManager.loadAd(
            adPlacement,
            SASNativeAdAdapter::class.java,
            listOf(SASAdFormatType.NATIVE_AD),
            SASAdAdapterCustomizationFactories { nativeAdContent ->
                nativeAdListener?.onNativeAdViewBinderRequested(nativeAdContent)
            }
        ) as SASNativeAdAdapter
        withContext(Dispatchers.Main) {
            loadAdCoroutine(adapter, adLifecycleController)
        }
        return Pair(adapter.adInfo, adapter.nativeAdAssets)
    }

    /**
     * Track a view of the provided Native Ad element.
     */
    fun trackMediationView(mediationView: View) =
        setupTrackedView(mediationView)

    /**
     * Used to setup the view view that has to be tracked
     */
    internal fun setupTrackedView(trackedView: View) {
        // Check if we need to register the view
        if (!viewabilityManagerSetupDone && currentTrackedView != trackedView) {
            // Detach previous attached listener(s)
            currentTrackedView?.apply {
                removeOnAttachStateChangeListener(onAttachStateChangeListener)
                if (this != this@SASNativeAdView) {
                    setOnClickListener(null)
                }
            }
            // Setup OnAttachStateChangeListener
            trackedView.addOnAttachStateChangeListener(onAttachStateChangeListener)
            // Setup OnClickListener if the trackedView is not to the SASNativeAdView itself
            if (trackedView != this) {
                trackedView.setOnClickListener(onClickListener)
                currentAdLifecycleController?.onImpression()
            }
            // If the trackedView(View) is already attached to window, let's call the onViewAttachedToWindow(trackedView)
            if (trackedView.isAttachedToWindow) {
                onAttachStateChangeListener.onViewAttachedToWindow(trackedView)
            }
            currentTrackedView = trackedView
        } else if (viewabilityManagerSetupDone) {
            SASLog.logWarning("[CALLARA] Warning: can not track the passed native ad view, as a tracked view was already set-up")
        }
    }

    /**
     * Used to reset the ad view
     */
    internal fun reset() {
        currentLoadingJob?.cancel()
        currentSelectedAdapter?.onDestroy()
        currentAdLifecycleController?.stopViewabilityTracking(destroy = true)
        currentAdLifecycleController = null
        rootContainer.removeAllViews()
        viewabilityManagerSetupDone = false
        // Reset OnAttachStateChangeListener
        currentTrackedView?.removeOnAttachStateChangeListener(onAttachStateChangeListener)
        currentTrackedView = null
        adPlacement = null
    }

    /**
     * To avoid any memory-leaks, do not forget to call onDestroy() API in your Activity lifecycle
     */
    fun onDestroy() {
        reset()
    }
}
