/*
 * Hosts a banner ad inside a FrameLayout. loadAd starts a coroutine on Dispatchers.IO that builds
 * a fresh context info, remote logger, lifecycle controller and loading manager for each request.
 * It then switches to the main thread to install the loaded adapter and reports the result to
 * bannerListener through listenerHandler. All ad content lives in rootContainer, which is a child
 * of this view except while the ad is expanded. reset() runs before each new load: it cancels the
 * pending load, destroys the current adapter, stops viewability tracking and puts rootContainer
 * back. Window attach, detach and configuration changes are forwarded to the current lifecycle
 * controller.
 */
package com.callara.displaysdk.ad.banner

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.callara.displaysdk.adadapter.SASAdAdapterSelectorImpl
import com.callara.displaysdk.adadapter.SASBannerAdapter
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
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.network.SASAdCallManagerImpl
import com.callara.displaysdk.remoteconfig.SASRemoteConfigManagerImpl
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManagerImpl
import com.callara.displaysdk.uicomponent.customerfeedback.SASCustomerFeedbackButtonView
import com.callara.displaysdk.util.SASClickThroughManagerImpl
import com.callara.displaysdk.util.SASConfiguration
import com.callara.displaysdk.util.SASConfigurationInterface
import com.callara.displaysdk.util.SASConstants
import com.callara.displaysdk.util.SASLibraryInfo
import com.callara.displaysdk.util.SASLog
import com.callara.displaysdk.util.extension.getRectRelativeToVisibleRect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class represents the banner ad View
 */
open class SASBannerView : FrameLayout {

    /**
     * Used from code; it passes no attributes, so the default configuration and factories apply.
     */
    constructor(context: Context) : this(context, null)

    /**
     * The constructor used when the view is inflated from XML; it passes the shared
     * SASConfiguration object and keeps the default factories.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        sasConfiguration = SASConfiguration
    )

    /**
     * Takes factories for the lifecycle controller and the loading manager so each can be
     * replaced; both are called once per loadAd, so every load gets fresh instances built on that
     * load's remote logger.
     */
    internal constructor(
        context: Context,
        attrSet: AttributeSet?,
        adLifecycleControllerFactory: (SASRemoteLoggerManager) -> SASAdLifecycleController = {
            SASAdLifecycleControllerImpl(
                context.applicationContext,
                SASConstants.Lifecycle.ClickActivationDelayAfterExpand.BANNER_DELAY,
                it
            )
        },
        sasConfiguration: SASConfigurationInterface = SASConfiguration,
        adLoadingManagerFactory: (SASContextInfo, SASAdLifecycleController, SASRemoteLoggerManager) -> SASAdLoadingManager = { contextInfo, adLifecycleController, remoteLoggerManager ->
            // The same remote logger is shared by the loading manager and the customer feedback controller
            val customerFeedbackRemoteLogger = SCSCustomerFeedbackRemoteLoggerImpl()
            SASAdLoadingManagerImpl(
                SASAdProviderImpl(SASAdCallManagerImpl(contextInfo), sasConfiguration.adCallTimeout),
                SASAdAdapterSelectorImpl(context),
                adLifecycleController,
                SASRemoteConfigManagerImpl(context),
                remoteLoggerManager,
                SCSOpenMeasurementManager.getInstance(),
                customerFeedbackRemoteLogger,
                SCSCustomerFeedbackControllerImpl(
                    context, contextInfo.libraryInfo.version, customerFeedbackRemoteLogger,
                    SASCustomerFeedbackButtonView(context),
                    clickthroughHandler = { url -> SASClickThroughManagerImpl(context).open(url) }
                ),
                contextInfo,
                sasConfiguration
            )
        },
    ) : super(context, attrSet) {
        // Stores the factories for loadAdCoroutine, which runs later on a background thread.
        this.adLifecycleControllerFactory = adLifecycleControllerFactory
        this.adLoadingManagerFactory = adLoadingManagerFactory
        this.sasConfiguration = sasConfiguration
        // rootContainer fills the banner, and reset() re-adds it with these same MATCH_PARENT
        // params after an expansion.
        addView(
            rootContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * A BannerListener hears the banner's events.
     */
    interface BannerListener {
        /** Called when the banner ad has been loaded and is shown. */
        fun onBannerAdLoaded(adInfo: SASAdInfo)

        /** Called when the banner ad could not be loaded. */
        fun onBannerAdFailedToLoad(exception: SASException)

        fun onBannerAdClicked()

        fun onBannerAdExpanded()

        fun onBannerAdCollapsed()

        /** Called when the ad asks to be closed. */
        fun onBannerAdRequestClose()

        fun onBannerAdAudioStart()

        fun onBannerAdAudioStop()
    }

    /**
     * The specified Listener
     */
    var bannerListener: BannerListener? = null

    /**
     * Duration (ms) of the expand and collapse animations.
     */
    var animationDuration: Long = 300L

    /**
     * Holds the ad's views; its parent is what isExpanded tests to tell whether the ad is inside
     * the banner.
     */
    internal val rootContainer: RelativeLayout = RelativeLayout(context)
    /**
     * The lifecycle controller of the ad on screen; reset() stops its tracking and clears it, and
     * the window callbacks below do nothing while it is null.
     */
    internal var currentAdLifecycleController: SASAdLifecycleController? = null
    /**
     * Adapter of the ad on screen; reset() destroys it and clears it before a new ad is loaded.
     */
    internal var currentSelectedAdapter: SASBannerAdapter? = null
    /**
     * Limits setupViewabilityManager to one call per ad across repeated attaches; reset() clears
     * it.
     */
    internal var viewabilityManagerSetupDone = false
    internal var isAnimationRunning = false
    /**
     * Listener callbacks are posted to the looper of the thread that last called loadAd, or to the
     * main looper when that thread has none.
     */
    internal var listenerHandler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /** True while the ad is expanded out of the banner. */
    internal val isExpanded: Boolean
        get() = rootContainer.parent != this

    /** The view an ad expands to fill: the content view of the window. */
    internal val expandParentView: ViewGroup?
        get() = rootView.findViewById(android.R.id.content) ?: rootView as? ViewGroup

    /**
     * Non-null from the start of a load until its coroutine ends; loadAd reads it to reject
     * overlapping requests.
     */
    private var currentLoadingJob: Job? = null
    /**
     * Handed to every new lifecycle controller as its ad view controller.
     */
    private val adViewController = SASBannerViewAdViewControllerClosure(this)

    private val adLifecycleControllerFactory: (SASRemoteLoggerManager) -> SASAdLifecycleController
    private val adLoadingManagerFactory: (SASContextInfo, SASAdLifecycleController, SASRemoteLoggerManager) -> SASAdLoadingManager
    private val sasConfiguration: SASConfigurationInterface

    /**
     * Loads an ad asynchronously for the provided placement and shows it. If an ad is already loading, the new
     * request is ignored and <code>onBannerAdFailedToLoad()</code> gets <code>SASException.Type.PENDING_AD_LOADING</code>.
     * A loaded ad is replaced.
     *
     * @param adPlacement The [SASAdPlacement]
     */
    fun loadAd(adPlacement: SASAdPlacement) {
        // Captured again on each call, so the callbacks for this load return to the calling
        // thread's looper.
        listenerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        // A null job gives null == false, which is false, so only a job that exists and has not
        // completed blocks the load.
        if (currentLoadingJob?.isCompleted == false) {
            // The rejection is posted rather than delivered directly, so the listener hears of it
            // asynchronously, like the other outcomes.
            listenerHandler.post {
                val exception = SASException(SASException.Type.PENDING_AD_LOADING)
                SASLog.logError("SASBannerView did fail to load ad: $exception")
                bannerListener?.onBannerAdFailedToLoad(exception)
            }
            return
        }
        reset()
        SASLog.logInfo("SASBannerView is loading ad for placement: $adPlacement")
        // Only SASException is caught, so if the job is cancelled the cancellation propagates out
        // and neither listener method is called.
        currentLoadingJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val adInfo = loadAdCoroutine(adPlacement)
                listenerHandler.post {
                    SASLog.logInfo("SASBannerView did load ad successfully")
                    bannerListener?.onBannerAdLoaded(adInfo)
                }
            } catch (e: SASException) {
                listenerHandler.post {
                    SASLog.logError("SASBannerView did fail to load ad: $e")
                    bannerListener?.onBannerAdFailedToLoad(e)
                }
            }
            // Lets the next loadAd see no pending job. When cancellation ends the coroutine this
            // line is skipped, but the job then counts as completed, so it no longer blocks
            // loadAd.
            currentLoadingJob = null
        }
    }

    /**
     * Builds the loading pipeline for the placement, loads the ad, installs its view and returns its info
     */
    private suspend fun loadAdCoroutine(adPlacement: SASAdPlacement): SASAdInfo {
        // The context info is rebuilt for every load, so network type and identity are read at
        // load time.
        val contextInfo = SASContextInfo(
            SASLibraryInfo,
            SCSLibraryInfo.getSharedInstance(),
            SCSDeviceInfo,
            SCSIdentity(context, sasConfiguration.publisherUserIdentifier),
            SCSAppUtil.getSharedInstance(context),
            SCSNetworkInfo.getNetworkType()
        )
        // The same logger is given to the lifecycle controller and the loading manager, so both
        // report under the banner format.
        val remoteLoggerManager = SASRemoteLoggerManagerImpl(SASAdFormatType.BANNER, contextInfo, sasConfiguration)
        val adLifecycleController = adLifecycleControllerFactory(remoteLoggerManager)
        // Registered before loading, because the loading manager configures this controller and
        // tells it the ad is loaded once an adapter is chosen.
        adLifecycleController.setAdViewController(adViewController)
        // Only BANNER ads rendered by an adapter implementing SASBannerAdapter are accepted; any
        // failure surfaces here as a SASException, caught in loadAd.
        val adapter = adLoadingManagerFactory(contextInfo, adLifecycleController, remoteLoggerManager).loadAd(
            adPlacement,
            SASBannerAdapter::class.java,
            listOf(SASAdFormatType.BANNER)
        )
        // Android views may only be changed on the main thread, so the step that gets the adapter,
        // this view and the lifecycle controller runs on Dispatchers.Main, while the loading above
        // runs on Dispatchers.IO.
        withContext(Dispatchers.Main) {
            SASBannerViewLoadAdCoroutineClosure2(adapter, this@SASBannerView, adLifecycleController)(this)
        }
        // Read after the main-thread step, since withContext suspends until that step has
        // finished.
        return adapter.adInfo
    }

    /**
     * Where the banner is, for the creative.
     */
    internal fun generateRuntimeInfo(): SASBannerAdapter.RuntimeInfo {
        // The last two values are a width and a height. For x=0, y=100, width=320 and height=50,
        // the position becomes Rect(0, 100, 320, 150).
        val (x, y, width, height) = getRectRelativeToVisibleRect(0)
        val metrics = resources.displayMetrics
        // When no parent to expand into is found, the display size is used as the maximum size.
        val maxView = expandParentView
        return SASBannerAdapter.RuntimeInfo(
            metrics.widthPixels,
            metrics.heightPixels,
            maxView?.width ?: metrics.widthPixels,
            maxView?.height ?: metrics.heightPixels,
            Rect(x, y, x + width, y + height)
        )
    }

    /**
     * Animates [rootContainer] from the given position and size to the final ones.
     */
    internal fun createAnimatorSet(
        rootContainer: ViewGroup,
        offsetX: Float,
        offsetY: Float,
        width: Int,
        height: Int,
        finalOffsetX: Float,
        finalOffsetY: Float,
        finalWidth: Int,
        finalHeight: Int,
        duration: Long
    ): AnimatorSet {
        // Runs from 0 to 1 and interpolates the size linearly: going from width 320 to 1080, a
        // fraction of 0.5 gives 320 + 760 × 0.5 = 700 px.
        val sizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // The params are assigned again rather than only changed in place, which makes the
                // view lay out again at the new size.
                rootContainer.layoutParams = rootContainer.layoutParams.apply {
                    this.width = (width + (finalWidth - width) * fraction).toInt()
                    this.height = (height + (finalHeight - height) * fraction).toInt()
                }
            }
        }
        return AnimatorSet().apply {
            // Position and size run together over the same duration, so the container moves and
            // resizes in step.
            playTogether(
                ObjectAnimator.ofFloat(rootContainer, "x", offsetX, finalOffsetX),
                ObjectAnimator.ofFloat(rootContainer, "y", offsetY, finalOffsetY),
                sizeAnimator
            )
            this.duration = duration
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentAdLifecycleController?.let {
            // Setup happens once per ad, while tracking restarts on every attach.
            if (!viewabilityManagerSetupDone) {
                it.setupViewabilityManager(rootContainer)
                viewabilityManagerSetupDone = true
            }
            it.startViewabilityTracking()
        }
    }

    override fun onDetachedFromWindow() {
        // While expanded, the container sits outside this view, so detaching the banner does not
        // stop tracking.
        if (!isExpanded) currentAdLifecycleController?.stopViewabilityTracking(false)
        super.onDetachedFromWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Falls back to the current orientation when the new configuration is null.
        currentAdLifecycleController?.onAppOrientationChange(newConfig?.orientation ?: context.resources.configuration.orientation)
    }

    /**
     * Removes the current ad, putting the container back in the banner when it is expanded
     */
    internal fun reset() {
        // Cancelling a running load makes its coroutine end without any listener callback.
        currentLoadingJob?.cancel()
        currentSelectedAdapter?.onDestroy()
        currentSelectedAdapter = null
        currentAdLifecycleController?.stopViewabilityTracking(true)
        currentAdLifecycleController = null
        (rootContainer.parent as? ViewGroup)?.takeIf { it != this }?.let {
            it.removeView(rootContainer)
            addView(rootContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Empties the container whatever its parent was, so the next ad starts from an empty
        // container.
        rootContainer.removeAllViews()
        // Lets onAttachedToWindow set up the viewability manager again for the next ad.
        viewabilityManagerSetupDone = false
    }

    /**
     * To avoid any memory-leaks, do not forget to call onDestroy() API in your Activity lifecycle
     */
    fun onDestroy() {
        // Does the same work as reset(), so loadAd can still be called afterwards.
        reset()
    }
}
