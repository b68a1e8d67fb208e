/*
 * Coordinates one ad's lifecycle: configure builds the viewability and video tracking managers
 * from the ad's event lists, and later calls route viewability changes, video events, playback
 * progress, clicks, load and impression pixels to them. Most work runs in coroutines on one
 * dedicated single-thread context, so the current ad, the tracking managers and the once-only
 * pixel flags are written there one block at a time. Some methods, such as onVideoEvent,
 * playbackProgressedToTime and the state callbacks, run on the caller's thread. configure must run
 * first, because many methods throw until it has. setAdViewController must be called before click
 * tracking, expand, close or unload. unloadAd closes the internal thread.
 */
package com.callara.displaysdk.adlifecycle

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.view.View
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController.AudioPlaybackListener
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController.StateChangeListener
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSTrackingEvent
import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSTrackingEventDefaultFactory
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityManager
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityManagerInterface
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManager
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.model.SASBaseAd
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.tracking.video.SASVideoTrackingEventManager
import com.callara.displaysdk.tracking.video.SASVideoTrackingEventManagerImpl
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEvent
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEventManager
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEventManagerImpl
import com.callara.displaysdk.util.SASClickThroughManager
import com.callara.displaysdk.util.SASClickThroughManagerImpl
import com.callara.displaysdk.util.SASDisplayUtils
import com.callara.displaysdk.util.SASLog
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * Collaborators default to shared or standard implementations. When viewabilityManagerFactory is
 * left null, SCSViewabilityManager.fromDefaultReferenceView builds the manager instead. The two
 * orientation checks default to closures built on SASDisplayUtils.
 */
internal class SASAdLifecycleControllerImpl(
    private val context: Context,
    private val clickActivationDelayAfterExpand: Long,
    private var remoteLoggerManager: SASRemoteLoggerManager,
    private val pixelManager: SCSPixelManagerInterface = SCSPixelManager.getSharedInstance(context),
    private val clickThroughManager: SASClickThroughManager = SASClickThroughManagerImpl(context),
    private val viewabilityTrackingEventManagerFactory: (List<SASViewabilityTrackingEvent>) -> SASViewabilityTrackingEventManager = {
        SASViewabilityTrackingEventManagerImpl(
            SCSTrackingEventDefaultFactory(it)
        )
    },
    private var viewabilityManagerFactory: ((View) -> SCSViewabilityManagerInterface)? = null,
    private var videoTrackingEventManagerFactory: (List<SCSTrackingEvent>, String?) -> SASVideoTrackingEventManager = { it, frameworks ->
        SASVideoTrackingEventManagerImpl(
            SCSTrackingEventDefaultFactory(it), frameworks
        )
    },
    private val isActivityOrientationLocked: (Activity) -> Boolean = SASAdLifecycleControllerImplClosure3(
        SASDisplayUtils
    ),
    private val isDeviceRotationEnabled: (Context) -> Boolean = SASAdLifecycleControllerImplClosure4(
        SASDisplayUtils
    )
) : SASAdLifecycleController {
    // Set only through setAdViewController. Reading it before then throws
    // UninitializedPropertyAccessException. In trackClick that read happens inside a launch, so
    // the exception is raised on the internal thread.
    private lateinit var adViewController: SASAdViewController

    // Set inside the configure coroutine, not before the launch. Because configure waits for that
    // coroutine, the flag is already true when configure returns.
    private var configuredCalled = false

    private fun assertIsConfigured() {
        if (!configuredCalled) {
            throw Exception("SASAdLifecycleControllerImpl should be configured before being used")
        }
    }

    // A single thread runs every block launched on internalScope one at a time, in the order the
    // blocks are dispatched. Later calls therefore see the state left by earlier ones.
    private val internalThreadContext =
        newSingleThreadContext("${SASAdLifecycleControllerImpl::class.java.simpleName}Thread")

    private val internalScope =
        CoroutineScope(internalThreadContext)

    //////////////////////////////// AdLifecycle ////////////////////////////////////
    override suspend fun configure(baseAd: SASBaseAd, remoteConfig: SCSRemoteConfig) {
        // Any configure call made after an earlier one has finished fails here, because the flag
        // is already true.
        if (configuredCalled) {
            throw Exception("SASAdLifecycleControllerImpl.configure method must be called only one")
        }
        // The channel has no buffer, so send and receive wait for each other. configure returns
        // only after the internal thread has stored the ad and built both managers.
        val rendezVous = Channel<Unit>()
        internalScope.launch {
            configuredCalled = true
            currentBaseAd = baseAd
            // A null event list on the ad becomes an empty list, so the factories never receive
            // null.
            viewabilityTrackingEventManager =
                viewabilityTrackingEventManagerFactory(baseAd.viewabilityTrackingEvents?.toList() ?: listOf())
            videoTrackingEventManager =
                videoTrackingEventManagerFactory(baseAd.videoTrackingEvents?.toList() ?: listOf(), remoteConfig.iabFrameworksIfAny)
            rendezVous.send(Unit)
        }
        rendezVous.receive()
    }

    //////////////////////////////// Viewability ////////////////////////////////////
    internal var viewabilityManager: SCSViewabilityManagerInterface? = null
    override var viewabilityChangedListeners: MutableList<(SCSViewabilityStatus) -> Unit> =
        mutableListOf()

    override fun setupViewabilityManager(view: View) {
        assertIsConfigured()
        internalScope.launch {
            // A supplied factory takes precedence over the default reference-view manager. The
            // assignment is asynchronous, but startViewabilityTracking launched afterwards is
            // queued behind it on the same thread and sees the new manager.
            viewabilityManager = viewabilityManagerFactory?.invoke(view) ?: SCSViewabilityManager.fromDefaultReferenceView(
                context,
                view,
                this@SASAdLifecycleControllerImpl
            )
        }
    }

    override fun startViewabilityTracking() {
        assertIsConfigured()
        internalScope.launch {
            // Both calls are null-safe. If setupViewabilityManager was never called, only the
            // tracking event manager starts.
            viewabilityManager?.startViewabilityTracking()
            viewabilityTrackingEventManager?.startViewabilityTracking()
        }
    }

    override fun stopViewabilityTracking(stopViewabilityMonitoringAsWell: Boolean) {
        assertIsConfigured()
        // The stop logic lives in a separate closure that receives the flag and this controller.
        internalScope.launch(
            block = SASAdLifecycleControllerImplStopViewabilityTrackingClosure(stopViewabilityMonitoringAsWell, this)
        )
    }

    override fun onViewabilityStatusChange(viewabilityStatus: SCSViewabilityStatus) {
        assertIsConfigured()
        internalScope.launch {
            // Tracking events are updated before the listeners are told. Every listener runs on
            // the internal thread, not on the caller's.
            viewabilityTrackingEventManager?.viewabilityUpdated(viewabilityStatus)
            viewabilityChangedListeners.forEach { listener ->
                listener(viewabilityStatus)
            }
        }
    }

    override fun onVideoEvent(videoEvent: SCSConstants.VideoEvent, time: Long) {
        assertIsConfigured()
        // This runs directly on the caller's thread. Until configure has finished, the manager is
        // null and the event is dropped.
        videoTrackingEventManager?.trackVideoEvent(videoEvent, time)
    }

    //////////////////////////////// TrackingEvent ////////////////////////////////////
    internal var viewabilityTrackingEventManager: SASViewabilityTrackingEventManager? = null
    private var videoTrackingEventManager: SASVideoTrackingEventManager? = null

    override fun playbackProgressedToTime(time: Long) {
        assertIsConfigured()
        // Runs on the caller's thread. Progress is forwarded to the viewability tracking manager,
        // not the video one.
        viewabilityTrackingEventManager?.playbackProgressedToTime(time)
    }

    //////////////////////////////// Base Ad Click ////////////////////////////////////
    private var currentBaseAd: SASBaseAd? = null
    private var lastOnAdViewExpandedTimeStamp: Long = 0
    private fun isAdClickable(): Boolean {
        // With a delay of 1000 and an expand at time 5000, clicks are accepted only after 6000; at
        // exactly 6000 the difference is 0 and the check is false. Before any expand the stored
        // timestamp is 0, so the delay counts from the epoch.
        return Date().time - (lastOnAdViewExpandedTimeStamp + clickActivationDelayAfterExpand) > 0
    }

    /**
     * Returns true if the ad was clicked.
     */
    override suspend fun onAdClicked(url: String?): Boolean {
        assertIsConfigured()
        val asyncClicked = internalScope.async {
            if (isAdClickable()) {
                val useUrl: String? = when {
                    // Both a null URL and a blank one fall back to the ad's click-through URL. If
                    // that is also null, no URL is opened and the result is false.
                    url.isNullOrBlank() -> currentBaseAd?.clickThroughUrl
                    else -> url
                }
                // Only ActivityNotFoundException is caught. trackClick runs only after open
                // returns normally, so a failed open fires no click pixels.
                try {
                    useUrl?.let {
                        clickThroughManager.open(it)
                        trackClick()
                        return@async true
                    }
                } catch (exception: ActivityNotFoundException) {
                    SASLog.logWarning("[CALLARA] Warning: Cannot open click url '$useUrl': $exception")
                }
            }
            return@async false
        }
        // Suspends the caller until the internal thread has decided, giving false when the ad is
        // not yet clickable or no URL could be opened.
        return asyncClicked.await()
    }

    // Does not check configuration. It fires the click pixels, logs the click and notifies the
    // view controller, in that order, on the internal thread.
    override fun trackClick() {
        internalScope.launch {
            currentBaseAd?.clickPixelUrls?.let { firePixels(it.iterator()) }
            remoteLoggerManager.logAdClicked()
            adViewController.onAdClicked()
        }
    }

    //////////////////////////////// Pixel ////////////////////////////////////
    private var loadedCounted: Boolean = false
    private var impressionCounted: Boolean = false
    override fun onAdLoaded() {
        assertIsConfigured()
        internalScope.launch {
            if (!loadedCounted) {
                loadedCounted = true
                currentBaseAd?.adLoadedPixelUrls?.let { firePixels(it.iterator()) }
            }
        }
    }

    override fun onImpression() {
        assertIsConfigured()
        internalScope.launch {
            if (!impressionCounted) {
                impressionCounted = true
                // impressionPixelUrls is read without a null check, unlike adLoadedPixelUrls.
                currentBaseAd?.let { firePixels(it.impressionPixelUrls.iterator()) }
            }
        }
    }

    // Blank entries are skipped. Each remaining URL is passed to the pixel manager in list order.
    private fun firePixels(pixelList: Iterator<String>) {
        while (pixelList.hasNext()) {
            val url = pixelList.next()
            if (url.isNotBlank()) {
                pixelManager.callPixel(url, true)
            }
        }
    }

    //////////////////////////////// OrientationChangedListener ////////////////////////////////////
    override var orientationChangedListener: ((Int, Boolean) -> Unit)? = null

    override fun onAppOrientationChange(orientation: Int) {
        assertIsConfigured()
        val deviceRotationEnabled = isDeviceRotationEnabled(context)
        val activityOrientationLocked =
            when (context) {
                is Activity -> isActivityOrientationLocked(context)
                else -> false
            }

        // Example: if device rotation is disabled, the result is true whatever the activity lock
        // says. A context that is not an Activity never counts as locked.
        val isConstrainedByOSOrApp = !deviceRotationEnabled || activityOrientationLocked
        orientationChangedListener?.invoke(orientation, isConstrainedByOSOrApp)
    }

    //////////////////////////////// State callback (listener) ////////////////////////////////////
    override var stateChangeListenerList: MutableList<StateChangeListener> = mutableListOf()
    override var audioPlaybackListenerList: MutableList<AudioPlaybackListener> = mutableListOf()

    override fun expandAdView(animate: Boolean) {
        adViewController.expandAdView(animate)
    }

    override fun onAdViewExpanded() {
        stateChangeListenerList.forEach { it.onAdViewExpanded() }
        // The timestamp is stored after the listeners return. isAdClickable measures the click
        // delay from it.
        lastOnAdViewExpandedTimeStamp = Date().time
    }

    override fun onAdViewFailedToExpand(e: Exception) {
        stateChangeListenerList.forEach { it.onAdViewFailedToExpand(e) }
    }

    override fun onAdViewCollapsed() {
        stateChangeListenerList.forEach { it.onAdViewCollapsed() }
    }

    override fun closeAdView(animate: Boolean) {
        adViewController.closeAdView(animate)
    }

    override fun unloadAd(placeholderView: View?) {
        adViewController.unloadAd(placeholderView)
        // Closes the dedicated thread after the view controller unloads. Blocks launched on
        // internalScope after this no longer run on that thread.
        internalThreadContext.close()
    }

    override fun onAudioPlaybackStart() {
        audioPlaybackListenerList.forEach { it.onAudioPlaybackStart() }
    }

    override fun onAudioPlaybackStop() {
        audioPlaybackListenerList.forEach { it.onAudioPlaybackStop() }
    }

    override fun setAdViewController(adViewController: SASAdViewController) {
        this.adViewController = adViewController
    }


}
