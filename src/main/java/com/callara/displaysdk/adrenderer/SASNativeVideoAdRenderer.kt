/*
 * Renders one native video ad: it builds an ExoPlayer and a stack of views, suspends until the
 * media is prepared, then adds the close and feedback buttons and starts an open measurement
 * session on the video frame. Player callbacks change playerState, whose setter refreshes the
 * controls and starts or stops viewability tracking. Viewability updates from the lifecycle
 * controller drive play and pause, with 50% visibility as the threshold. Work that needs the
 * lifecycle controller is queued in deferredTaskExecutor until onAdLifecycleConfigured supplies
 * it. Expand and collapse callbacks switch between small and regular controls and decide whether
 * sound is on.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.graphics.Rect
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.coresdkdisplay.util.SCSUiUtil
import com.callara.displaysdk.model.SASAudioMode
import com.callara.displaysdk.model.SASNativeVideoAd
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.remotelogger.node.SASLogMediaNode
import com.callara.displaysdk.uicomponent.closebutton.SASVideoCloseController
import com.callara.displaysdk.uicomponent.closebutton.SASVideoCloseControllerImpl
import com.callara.displaysdk.uicomponent.mutebutton.SASMuteButton
import com.callara.displaysdk.uicomponent.mutebutton.SASMuteController
import com.callara.displaysdk.uicomponent.postvideolayout.SASPostVideoLayout
import com.callara.displaysdk.uicomponent.postvideolayout.SASPostVideoLayoutController
import com.callara.displaysdk.uicomponent.progressbar.SASProgressBar
import com.callara.displaysdk.uicomponent.progressbar.SASProgressBarView
import com.callara.displaysdk.uicomponent.soundindicatoricon.SASSoundIndicatorIcon
import com.callara.displaysdk.uicomponent.soundindicatoricon.SASSoundIndicatorIconView
import com.callara.displaysdk.uicomponent.videolayer.SASVideoLayersController
import com.callara.displaysdk.uicomponent.videolayer.SASVideoLayersControllerImpl
import com.callara.displaysdk.util.deferredtask.SASDeferredTask
import com.callara.displaysdk.util.deferredtask.SASDeferredTaskExecutor
import com.callara.displaysdk.vast.SASVastErrorHandler
import com.callara.displaysdk.vast.SASVastErrorHandlerImpl
import com.google.common.collect.ImmutableList
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each collaborator is built by a factory lambda that receives the Context passed to renderAd, so
 * the defaults can be replaced through the constructor. progressMonitorTaskPeriod is the timer
 * period in milliseconds. The ringer-mode lambda yields null when the context is null or the
 * system service is not an AudioManager.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
internal class SASNativeVideoAdRenderer(
    internal val nativeVideoAd: SASNativeVideoAd,
    private val remoteLoggerManager: SASRemoteLoggerManager,
    internal val openMeasurementManager: SCSOpenMeasurementManager,
    private val customerFeedbackController: SCSCustomerFeedbackController?,
    private val configuration: SASAdRendererConfiguration,
    internal val vastErrorHandler: SASVastErrorHandler = SASVastErrorHandlerImpl(remoteLoggerManager),
    private val exoPlayerFactory: (context: Context) -> ExoPlayer = {
        ExoPlayer.Builder(it)
            .build()
    },
    private val videoLayersControllerFactory: (context: Context, player: ExoPlayer, nativeVideo: SASNativeVideoAd) -> SASVideoLayersController = { context, player, nativeVideo ->
        SASVideoLayersControllerImpl(context, player, nativeVideo)
    },
    private val videoCloseControllerFactory: (context: Context, videoDuration: Long, closeButtonCountDownDuration: Long, autoCloseWhenVideoEnds: Boolean) -> SASVideoCloseController = { context, videoDuration, closeButtonCountDownDuration, autoCloseWhenVideoEnds ->
        SASVideoCloseControllerImpl(context, videoDuration, closeButtonCountDownDuration, autoCloseWhenVideoEnds)
    },
    private val postVideoLayoutControllerFactory: (context: Context, isCallToActionEnabled: Boolean) -> SASPostVideoLayoutController = { context, isCallToActionEnabled ->
        SASPostVideoLayout(context, isCallToActionEnabled)
    },
    private val soundIndicatorIconFactory: (context: Context) -> SASSoundIndicatorIcon = { context ->
        SASSoundIndicatorIconView(context)
    },
    private val muteControllerFactory: (context: Context) -> SASMuteController = {
        SASMuteButton(it)
    },
    private val progressBarControllerFactory: (context: Context) -> SASProgressBar = {
        SASProgressBarView(it)
    },
    internal val progressMonitorTaskPeriod: Long = 250,
    private val audioManagerRingerModeHandler: (Context?) -> Int? = { ctx ->
        (ctx?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.ringerMode
    }
) : SASAdRenderer,
    SASAdLifecycleController.StateChangeListener,
    SASVideoCloseController.SASVideoCloseControllerListener,
    SASPostVideoLayoutController.SASPostVideoLayoutControllerListener,
    SCSCustomerFeedbackController.SCSCustomerFeedbackControllerListener {

    override val supportsMute: Boolean = true

    // Maps fractions of the video duration to quartile events. For a 20 000 ms video, 0.25 falls
    // at 5 000 ms, 0.5 at 10 000 ms and 0.75 at 15 000 ms.
    internal val quartilesMap = mutableMapOf(
        0.25 to SCSConstants.VideoEvent.FIRST_QUARTILE,
        0.5 to SCSConstants.VideoEvent.MIDPOINT,
        0.75 to SCSConstants.VideoEvent.THIRD_QUARTILE
    )

    // Holds the tasks that need adLifecycleController. Each task returns true when the controller
    // existed and its coroutine was launched, and false when the controller was still null. The
    // queue runs from onAdLifecycleConfigured.
    internal val deferredTaskExecutor = SASDeferredTaskExecutor()

    // A single java.util.Timer thread that runs ProgressMonitorTask. onDestroy cancels it. After
    // that, a cancelled Timer throws IllegalStateException on schedule.
    private val progressTimer = Timer("SASNativeVideoAdRenderer progress monitoring timer")

    // Registered in renderAd. The player is created inside withContext(Dispatchers.Main), so its
    // application looper is the main looper and these callbacks arrive on the main thread.
    private val exoPlayerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // The progress timer runs only while the player is actually playing, so no ticks are
            // spent while buffering, paused or ended.
            setMonitorProgressEnabled(isPlaying)
            if (isPlaying) {
                // The first switch to playing counts the impression. The flag is never reset, so
                // pausing, resuming or looping never counts it again.
                if (!impressionIsCounted) {
                    impressionIsCounted = true
                    val rendererHere = this@SASNativeVideoAdRenderer
                    deferredTaskExecutor.addTask(SASDeferredTask {
                        val lifecycleController = rendererHere.adLifecycleController
                        if (lifecycleController != null) {
                            CoroutineScope(Dispatchers.Main).launch(
                                block = SASNativeVideoAdRendererExoPlayerListenerOnIsPlayingChangedClosure1x2x1x1(lifecycleController, rendererHere)
                            )
                            // True tells the executor the work was handed off. False means the
                            // controller was not there yet.
                            true
                        } else {
                            false
                        }
                    })
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch(
                    block = SASNativeVideoAdRendererExoPlayerListenerOnIsPlayingChangedClosure1x1(this@SASNativeVideoAdRenderer)
                )
            }
            // isPlaying is part of the audible-playback test, so every play or stop transition has
            // to re-evaluate it.
            monitorAudioPlaybackChange()
        }

        override fun onPlayerError(error: PlaybackException) {
            // Errors are handled on the Default dispatcher, off the main thread.
            CoroutineScope(Dispatchers.Default).launch(
                block = SASNativeVideoAdRendererExoPlayerListenerOnPlayerErrorClosure1x1(this@SASNativeVideoAdRenderer, error)
            )
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // READY can arrive before the duration is known. In that case preparation is
                    // completed later by onTimelineChanged, once window 0 reports a duration.
                    if (exoPlayer.duration == C.TIME_UNSET) {
                        CoroutineScope(Dispatchers.Main).launch(
                            block = SASNativeVideoAdRendererExoPlayerListenerOnPlaybackStateChangedClosure1x3(this@SASNativeVideoAdRenderer)
                        )
                    } else {
                        // May also be reached from onTimelineChanged. onMediaIsPrepared guards
                        // itself so its body runs once.
                        onMediaIsPrepared()
                    }
                }
                Player.STATE_ENDED -> {
                    // Set on every end, including each loop. The setter stops viewability tracking
                    // and refreshes the UI, which may show the post-video layout.
                    playerState = PlayerState.COMPLETED
                    // Completion events, including the open measurement onVideoComplete, fire only
                    // on the first end. Later loops and replays skip them.
                    if (!mediaHasCompleted) {
                        mediaHasCompleted = true
                        val rendererHere = this@SASNativeVideoAdRenderer
                        deferredTaskExecutor.addTask(SASDeferredTask {
                            val lifecycleController = rendererHere.adLifecycleController
                            if (lifecycleController != null) {
                                CoroutineScope(Dispatchers.Main).launch(
                                    block = SASNativeVideoAdRendererExoPlayerListenerOnPlaybackStateChangedClosure1x1x1x1(lifecycleController, rendererHere)
                                )
                                true
                            } else {
                                false
                            }
                        })
                        val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                        videoVerificationClient?.onVideoComplete()
                        CoroutineScope(Dispatchers.Main).launch(
                            block = SASNativeVideoAdRendererExoPlayerListenerOnPlaybackStateChangedClosure1x2(this@SASNativeVideoAdRenderer)
                        )
                    }
                    // With looping on, every end immediately seeks back to the start through
                    // performPlayerRestart.
                    if (configuration.loopWhenVideoEnds) {
                        performPlayerRestart()
                    }
                }
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            super.onTracksChanged(tracks)
            val groups: ImmutableList<Tracks.Group> = tracks.groups
            for (group in groups) {
                // Once audio is found, later groups are skipped. The break leaves only the inner
                // loop, and the outer loop keeps iterating without scanning. mediaHasAudio is
                // never reset.
                if (!mediaHasAudio) {
                    for (trackIndex in 0 until group.length) {
                        val trackFormat: Format = group.getTrackFormat(trackIndex)
                        // The sample MIME type is matched by its top-level type, so for example
                        // "audio/mp4a-latm" counts and "video/avc" does not.
                        if (trackFormat.sampleMimeType != null && trackFormat.sampleMimeType!!.startsWith("audio")) {
                            mediaHasAudio = true
                            break
                        }
                    }
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            // Only window 0 is read, because a single MediaItem is set in renderAd.
            if (!timeline.isEmpty) {
                val window = Timeline.Window()
                timeline.getWindow(0, window)
                if (window.durationMs != C.TIME_UNSET) {
                    // This covers the case where READY came first with an unknown duration. Both
                    // conditions must now hold before the media counts as prepared.
                    if (exoPlayer.playbackState == Player.STATE_READY) {
                        onMediaIsPrepared()
                    }
                }
            }
        }
    }

    // Null until onAdLifecycleConfigured. Every use goes through a null check or the deferred
    // queue.
    internal var adLifecycleController: SASAdLifecycleController? = null
    // updateUI runs only on a real change. It reads the lateinit videoCloseController and
    // postVideoLayoutController, so both must exist before this changes.
    private var expandState: ExpandState = ExpandState.COLLAPSED
        set(value) {
            if (field != value) {
                field = value
                updateUI()
            }
        }
    // The UI is refreshed before viewability tracking is toggled. PLAYING starts tracking, PAUSED
    // and COMPLETED stop it without the final flag, and NOT_STARTED does nothing.
    private var playerState: PlayerState = PlayerState.NOT_STARTED
        set(value) {
            if (field != value) {
                field = value
                updateUI()
                when (value) {
                    PlayerState.PLAYING -> adLifecycleController?.startViewabilityTracking()
                    PlayerState.PAUSED -> adLifecycleController?.stopViewabilityTracking(false)
                    PlayerState.COMPLETED -> adLifecycleController?.stopViewabilityTracking(false)
                    else -> Unit
                }
            }
        }
    private var impressionIsCounted = false
    private var lastViewabilityStatus: SCSViewabilityStatus? = null
    private var mediaHasCompleted = false
    private var mediaHasAudio = false
    // Written only inside the synchronized block of onMediaIsPrepared, where it ensures
    // preparation is handled exactly once.
    private var mediaIsPrepared = false
    // Kept from renderAd so onAdViewExpanded can query the ringer mode.
    private var context: Context? = null
    internal lateinit var exoPlayer: ExoPlayer
    internal lateinit var videoLayersController: SASVideoLayersController
    internal lateinit var videoCloseController: SASVideoCloseController
    internal var muteController: SASMuteController? = null
    internal var progressBarController: SASProgressBar? = null
    private var soundIndicatorIcon: SASSoundIndicatorIcon? = null
    // Makes renderAd single-use. A second call throws before any work is done.
    private var isRenderAdAlreadyCalled = false
    private var progressMonitorTask: ProgressMonitorTask? = null
    // Records whether onAudioPlaybackStart was the last audio event reported, so start and stop
    // calls strictly alternate. onDestroy reads it to send a final stop.
    private var startAudioPlaybackLifecycleCalled = false

    private lateinit var rootLayout: ViewGroup
    private lateinit var buttonsLayout: LinearLayout
    private lateinit var postVideoLayoutController: SASPostVideoLayoutController
    // An unbuffered channel. A send suspends until renderAd reaches receive. It carries null when
    // the media is prepared, or an exception that renderAd rethrows. It is closed after the first
    // receive.
    internal val renderAdRendezVous = Channel<Exception?>()

    // While true, onViewabilityStatusChanged replaces the real status with a 0% invisible one,
    // which pauses the video behind the dialog.
    private var customerFeedbackDialogShown = false

    // Can be triggered by both onPlaybackStateChanged and onTimelineChanged on the same
    // preparation. The lock on the renderer and the flag make the first caller do all the work.
    internal fun onMediaIsPrepared() {
        synchronized(this) {
            if (!mediaIsPrepared) {
                mediaIsPrepared = true
                CoroutineScope(Dispatchers.Main).launch {
                    remoteLoggerManager.logMediaDidLoad(
                        SASLogMediaNode.MediaType.NATIVE,
                        if (nativeVideoAd.vastMarkup.isNullOrBlank()) {
                            SASLogMediaNode.ContainerType.NONE
                        } else {
                            SASLogMediaNode.ContainerType.VAST
                        },
                        nativeVideoAd.videoUrl,
                        -1,
                        -1,
                        -1,
                        exoPlayer.duration
                    )
                }
                // The video starts muted, and no mute events are tracked for this initial state.
                setMuted(true, false)
                // unblocks renderAd, which waits for the media to be prepared
                CoroutineScope(Dispatchers.Default).launch { renderAdRendezVous.send(null) }
                val rendererHere = this@SASNativeVideoAdRenderer
                // The lifecycle notification for preparation is deferred, so it still happens if
                // the controller arrives after the media is ready.
                deferredTaskExecutor.addTask(SASDeferredTask {
                    val lifecycleController = rendererHere.adLifecycleController
                    if (lifecycleController != null) {
                        CoroutineScope(Dispatchers.Main).launch(
                            block = SASNativeVideoAdRendererOnMediaIsPreparedClosure1x3x1x1(lifecycleController, rendererHere)
                        )
                        true
                    } else {
                        false
                    }
                })
            }
        }
    }

    /************************************************************
     * SASAdRenderer implementation
     ***********************************************************/

    override fun setMuted(isMuted: Boolean, trackEvents: Boolean) {
        // Both this block and the one in monitorAudioPlaybackChange are posted to the main
        // dispatcher in order, so the mute block is dispatched before the volume check.
        CoroutineScope(Dispatchers.Main).launch(
            block = SASNativeVideoAdRendererSetMutedClosure(isMuted, this@SASNativeVideoAdRenderer, trackEvents)
        )
        monitorAudioPlaybackChange()
    }

    // Audible playback means volume above 0 while playing, and it is checked only when the media
    // has an audio track and a controller exists. Only transitions are reported. For example,
    // unmuting during playback sends one start, and a later pause sends one stop.
    private fun monitorAudioPlaybackChange() {
        if (mediaHasAudio) {
            adLifecycleController?.run {
                CoroutineScope(Dispatchers.Main).launch {
                    if (exoPlayer.volume > 0f && exoPlayer.isPlaying) {
                        if (!startAudioPlaybackLifecycleCalled) {
                            startAudioPlaybackLifecycleCalled = true
                            onAudioPlaybackStart()
                        }
                    } else {
                        if (startAudioPlaybackLifecycleCalled) {
                            startAudioPlaybackLifecycleCalled = false
                            onAudioPlaybackStop()
                        }
                    }
                }
            }
        }
    }

    // Must be called only once. It runs on Main: it builds and prepares the player, assembles the
    // layout, suspends until the media is prepared, and then adds buttons, the close controller
    // and the measurement session. The rootLayout is returned only after preparation, or an
    // exception is thrown if the rendezvous carried one.
    override suspend fun renderAd(context: Context): View {
        if (this.isRenderAdAlreadyCalled) {
            throw Exception("SASNativeVideoAdRenderer is not designed to support more than one rendering")
        }
        this.isRenderAdAlreadyCalled = true
        this@SASNativeVideoAdRenderer.context = context
        return withContext(Dispatchers.Main) {
            exoPlayer = exoPlayerFactory(context)
            exoPlayer.addListener(exoPlayerListener)
            videoLayersController = videoLayersControllerFactory(context, exoPlayer, nativeVideoAd)
            val mediaItem = MediaItem.fromUri(nativeVideoAd.videoUrl)
            exoPlayer.setMediaItem(mediaItem)
            // The volume is zeroed before prepare, so nothing is audible until setMuted decides
            // otherwise.
            exoPlayer.volume = 0f
            remoteLoggerManager.mediaStartLoading()
            exoPlayer.prepare()

            // setup main container...

            rootLayout = SASNativeVideoAdRendererRenderAdClosure2x1(context, this@SASNativeVideoAdRenderer).apply {
                // Focusable in touch mode so the requestFocus issued while expanded can take
                // focus.
                isFocusable = true
                isFocusableInTouchMode = true
                addView(
                    videoLayersController.backgroundView,
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                )
                // The video frame is centered vertically over the full-size background view and
                // keeps its own height.
                addView(
                    videoLayersController.videoFrameLayout,
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    }
                )
                // A tap counts only if the finger moves at most 40 raw pixels on each axis between
                // down and up. Swipes and drags are therefore not treated as clicks.
                setOnTouchListener(ClickDetector(40f, SASNativeVideoAdRendererRenderAdClosure2x3(this@SASNativeVideoAdRenderer)))
            }

            // Now, add additional views on top of video frame...

            buttonsLayout = LinearLayout(context)
            // setup PostVideoLayout...
            postVideoLayoutController = postVideoLayoutControllerFactory(context, configuration.isCallToActionEnabled)
            postVideoLayoutController.setPostVideoLayoutControllerListener(this@SASNativeVideoAdRenderer)
            // RelativeLayout draws later children on top. The post-video layout and the optional
            // overlays therefore sit above the video, and buttonsLayout, added after preparation,
            // sits above them all.
            rootLayout.addView(postVideoLayoutController.postVideoLayout)

            if (configuration.isSoundIndicatorEnabled) {
                soundIndicatorIcon = soundIndicatorIconFactory(context).apply {
                    // Starts hidden. updateUI decides when it appears.
                    hideIcon()
                    rootLayout.addView(view)
                }
            }

            if (configuration.isMuteButtonEnabled) {
                muteController = muteControllerFactory(context).apply {
                    setMuteControllerListener {
                        // User toggles of the mute button are tracked, unlike the initial mute set
                        // in onMediaIsPrepared.
                        this@SASNativeVideoAdRenderer.setMuted(it, true)
                    }
                    rootLayout.addView(view)
                    SCSUiUtil.setOnApplyWindowInsetsListener(view, SCSUiUtil.Position.BOTTOM_RIGHT)
                }
            }

            if (configuration.isProgressBarEnabled) {
                progressBarController = progressBarControllerFactory(context).apply {
                    rootLayout.addView(view)
                    SCSUiUtil.setOnApplyWindowInsetsListener(view, SCSUiUtil.Position.BOTTOM)
                }
            }

            // This suspends rather than blocks the main thread, so player callbacks, including the
            // one that sends on this channel, can still run.
            val dialogException = renderAdRendezVous.receive() // wait until the media is prepared
            dialogException?.let {
                throw it
            }
            // Closing is harmless because onMediaIsPrepared sends at most once.
            renderAdRendezVous.close()

            // now displays the actual buttons...
            rootLayout.addView(
                buttonsLayout,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            )
            // The lambda reports whether the ad is expanded at the moment insets are applied.
            // onAdViewExpanded re-dispatches insets so it is consulted again.
            SCSUiUtil.setOnApplyWindowInsetsListener(buttonsLayout, SCSUiUtil.Position.TOP_RIGHT) {
                expandState == ExpandState.EXPANDED
            }

            // setup customer feedback button...

            customerFeedbackController?.setCustomerFeedbackControllerListener(this@SASNativeVideoAdRenderer)

            // setup close button...

            videoCloseController = videoCloseControllerFactory(
                context,
                exoPlayer.contentDuration,
                if (configuration.skippableMode != SASAdRendererConfiguration.SkippableMode.NEVER) {
                    configuration.closeButtonCountDownDuration
                } else {
                    -100
                },
                configuration.autoCloseWhenVideoEnds
            )
            videoCloseController.setVideoCloseControllerListener(this@SASNativeVideoAdRenderer)

            // buttonsLayout is a horizontal LinearLayout, so adding the feedback button first
            // leaves the close button rightmost.
            customerFeedbackController?.let {
                buttonsLayout.addView(it.customerFeedbackButtonView)
            }
            buttonsLayout.addView(videoCloseController.closeButtonView)

            // Called here because all the lateinit controls that updateUI touches now exist.
            updateUI()

            // now setting up open measurement service configuration...

            openMeasurementManager.startSession(
                adView = videoLayersController.videoFrameLayout,
                adVerifications = nativeVideoAd.adVerifications,
                isVideo = true,
                isNativeAd = false,
                openMeasurementRemoteLogger = remoteLoggerManager
            )?.apply {
                addFriendlyObstruction(
                    friendlyObstructionView = videoCloseController.closeButtonView,
                    friendlyObstructionPurpose = SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.CLOSE_AD
                )

                soundIndicatorIcon?.let {
                    addFriendlyObstruction(
                        friendlyObstructionView = it.view,
                        friendlyObstructionPurpose = SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.VIDEO_CONTROLS
                    )
                }

                muteController?.let {
                    addFriendlyObstruction(
                        friendlyObstructionView = it.view,
                        friendlyObstructionPurpose = SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.VIDEO_CONTROLS
                    )
                }

                progressBarController?.let {
                    addFriendlyObstruction(
                        friendlyObstructionView = it.view,
                        friendlyObstructionPurpose = SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.VIDEO_CONTROLS
                    )
                }

                customerFeedbackController?.let {
                    addFriendlyObstruction(
                        friendlyObstructionView = it.customerFeedbackButtonView,
                        friendlyObstructionPurpose = SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.OTHER
                    )
                }

                onVideoAdLoaded(configuration.closeButtonCountDownDuration, true)
            }

            // The duration is known at this point, because the rendezvous waited for preparation.
            progressBarController?.initializeForDuration(exoPlayer.duration)

            // take in account background color...
            rootLayout.setBackgroundColor(nativeVideoAd.backgroundColor)

            // finally return view container
            rootLayout
        }
    }

    // The controller must be stored before executeTasks, because every queued task reads
    // rendererHere.adLifecycleController and returns false if it is still null.
    override fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController) {
        this.adLifecycleController = adLifecycleController
        adLifecycleController.viewabilityChangedListeners.add(SASNativeVideoAdRendererOnAdLifecycleConfiguredClosure(this))
        adLifecycleController.stateChangeListenerList.add(this)
        deferredTaskExecutor.executeTasks()
    }

    // Re-dispatching window insets lets the top-right insets listener see EXPANDED. Audio then
    // follows this table: mute button disabled means sound on; audio mode ON means sound on; MUTED
    // means muted; AUTO is muted in silent or vibrate mode, or when the ringer mode is unknown.
    // For example, AUTO with RINGER_MODE_NORMAL unmutes.
    override fun onAdViewExpanded() {
        expandState = ExpandState.EXPANDED
        rootLayout.rootWindowInsets?.let {
            rootLayout.dispatchApplyWindowInsets(it)
        }
        CoroutineScope(Dispatchers.Main).launch {
            setMuted(
                when {
                    !configuration.isMuteButtonEnabled -> false

                    else -> when (nativeVideoAd.audioMode) {
                        SASAudioMode.ON -> false
                        SASAudioMode.AUTO -> {
                            when (audioManagerRingerModeHandler(context)) {
                                AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, null -> true
                                else -> false
                            }
                        }

                        SASAudioMode.MUTED -> true
                    }
                },
                configuration.isFullscreenButtonEnabled
            )
            // Expand and fullscreen events for VAST and open measurement are sent only when the
            // fullscreen button is enabled. The same flag decides whether the mute change above is
            // tracked.
            if (configuration.isFullscreenButtonEnabled) {
                val currentPosition = exoPlayer.currentPosition

                // VAST
                adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.PLAYER_EXPAND, currentPosition)
                adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.FULLSCREEN, currentPosition)

                // OM
                val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                videoVerificationClient?.onVideoFullScreen(true)
            }
        }
    }

    override fun onAdViewCollapsed() {
        // The padding is cleared because insets are applied to buttonsLayout only while expanded.
        buttonsLayout.setPadding(0, 0, 0, 0)
        expandState = ExpandState.COLLAPSED
        CoroutineScope(Dispatchers.Main).launch {
            // A collapsed ad is always muted, whatever the audio mode.
            setMuted(true, configuration.isFullscreenButtonEnabled)
            if (configuration.isFullscreenButtonEnabled) {
                val currentPosition = exoPlayer.currentPosition

                // VAST
                adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.PLAYER_COLLAPSE, currentPosition)
                adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.EXIT_FULLSCREEN, currentPosition)

                // OM
                val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                videoVerificationClient?.onVideoFullScreen(false)
            }
        }
    }

    override fun onAdViewFailedToExpand(e: Exception) {
        // The state falls back from TRANSITIONING, so updateUI shows the collapsed controls again.
        expandState = ExpandState.COLLAPSED
    }

    // Does nothing if the player is already playing or the video has completed. A RESUME event is
    // sent only when leaving PAUSED, not on the first start from NOT_STARTED.
    internal fun play() {
        CoroutineScope(Dispatchers.Main).launch {
            if (!exoPlayer.isPlaying) {
                if (playerState != PlayerState.COMPLETED) {
                    if (playerState == PlayerState.PAUSED) {
                        // VAST
                        adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.RESUME, exoPlayer.currentPosition)

                        // OM
                        val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                        videoVerificationClient?.onVideoResumed()
                    }
                    // Setting the state before play() starts viewability tracking and hides the
                    // post-video layout.
                    playerState = PlayerState.PLAYING
                    exoPlayer.play()
                }
            }
        }
    }

    // Does nothing unless the player is playing. The PAUSE event uses the position read right
    // after pausing.
    internal fun pause() {
        CoroutineScope(Dispatchers.Main).launch {
            if (exoPlayer.isPlaying) {
                playerState = PlayerState.PAUSED
                exoPlayer.pause()
                // VAST
                adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.PAUSE, exoPlayer.currentPosition)

                // OM
                val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                videoVerificationClient?.onVideoPaused()
            }
        }
    }

    // Used for loop ends and the REPLAY button. When collapsed and not looping, a replay first
    // requests expansion. REWIND is sent only for replays, not for automatic loops. Setting
    // PLAYING refreshes the UI, which hides the post-video layout.
    private fun performPlayerRestart() {
        if (!(expandState == ExpandState.EXPANDED || configuration.loopWhenVideoEnds)) {
            expandRequested()
        }
        exoPlayer.seekTo(0)
        if (configuration.loopWhenVideoEnds.not()) {
            adLifecycleController?.onVideoEvent(SCSConstants.VideoEvent.REWIND, exoPlayer.currentPosition)
        }
        playerState = PlayerState.PLAYING
    }

    // Idempotent. Enabling while a task exists, or disabling while none exists, changes nothing. A
    // new TimerTask is created each time because a cancelled TimerTask cannot be scheduled again.
    // The first run is immediate, then it repeats every progressMonitorTaskPeriod ms.
    @Synchronized
    internal fun setMonitorProgressEnabled(enabled: Boolean) {
        val currentProgressTask = progressMonitorTask
        if (currentProgressTask != null) {
            if (!enabled) {
                currentProgressTask.cancel()
                progressMonitorTask = null
            }
        } else if (enabled) {
            ProgressMonitorTask().apply {
                progressMonitorTask = this
                progressTimer.schedule(this, 0, progressMonitorTaskPeriod)
            }
        }
    }

    // The real status is always stored, so the dialog callbacks can re-apply it later. Playback
    // needs both isViewable and at least 50% visible: 0.49 pauses, 0.5 plays.
    internal fun onViewabilityStatusChanged(viewabilityStatus: SCSViewabilityStatus) {
        lastViewabilityStatus = viewabilityStatus
        val theViewabilityStatus = if (customerFeedbackDialogShown) {
            SCSViewabilityStatus(false, 0.0, Rect(0, 0, 0, 0))
        } else {
            viewabilityStatus
        }
        CoroutineScope(Dispatchers.Main).launch {
            if (expandState == ExpandState.EXPANDED) {
                rootLayout.requestFocus()
            }
        }
        if (theViewabilityStatus.isViewable && theViewabilityStatus.percentage >= 0.5) {
            play()
        } else {
            pause()
        }
        monitorAudioPlaybackChange()
    }

    // run executes on the timer thread. The work is moved to Main because the player may only be
    // accessed from its application thread.
    internal inner class ProgressMonitorTask : TimerTask() {
        override fun run() {
            CoroutineScope(Dispatchers.Main).launch(
                block = SASNativeVideoAdRendererProgressMonitorTaskRunClosure(this@SASNativeVideoAdRenderer)
            )
        }
    }

    // While collapsed, a tap either redirects or expands, depending on redirectOnFirstClick. While
    // expanded it always redirects. Taps during TRANSITIONING are ignored.
    internal fun onVideoAdClicked() {
        when (expandState) {
            ExpandState.COLLAPSED -> {
                if (configuration.redirectOnFirstClick) {
                    performClickThrough()
                } else {
                    expandRequested()
                }
            }
            ExpandState.EXPANDED -> performClickThrough()
            else -> {
                // Nothing
            }
        }
    }

    // CLICK and TIME_TO_CLICK, plus the open measurement interaction, are sent only when
    // onAdClicked returns true.
    private fun performClickThrough() {
        CoroutineScope(Dispatchers.Main).launch {
            adLifecycleController?.run {

                if (onAdClicked()) {
                    onVideoEvent(SCSConstants.VideoEvent.CLICK, exoPlayer.currentPosition)
                    onVideoEvent(SCSConstants.VideoEvent.TIME_TO_CLICK, exoPlayer.currentPosition)
                    val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                    videoVerificationClient?.onVideoUserInteraction()
                }
            }
        }
    }

    // Two independent passes. The expand state decides which buttons show and at what size, then
    // the player state decides the indicator animation and the post-video layout.
    private fun updateUI() {
        when (expandState) {
            ExpandState.COLLAPSED -> {
                videoCloseController.run {
                    setCloseButtonSize(SCSButtonSize.SMALL)
                    when (configuration.skippableMode) {
                        // While collapsed, the close button is shown only in ALWAYS mode.
                        SASAdRendererConfiguration.SkippableMode.ALWAYS -> videoCloseController.showCloseButton()
                        else -> videoCloseController.hideCloseButton()
                    }
                }
                when (configuration.customerFeedbackButtonVisibility) {
                    // While collapsed, the feedback button is hidden only for NEVER. While
                    // expanded, it is shown only for ALWAYS.
                    SASAdRendererConfiguration.CustomerFeedbackVisibility.NEVER -> customerFeedbackController?.hideCustomerFeedbackButton()
                    else -> customerFeedbackController?.showCustomerFeedbackButton()
                }
                customerFeedbackController?.setCustomerFeedbackButtonSize(SCSButtonSize.SMALL)
                progressBarController?.hideProgressBar()
                muteController?.setMuteButtonSize(SCSButtonSize.SMALL)
                if (playerState == PlayerState.COMPLETED) {
                    muteController?.hideMuteIcon()
                    soundIndicatorIcon?.hideIcon()
                } else {
                    // The sound indicator is shown only when the left side evaluates to null, as
                    // it does when there is no mute controller.
                    muteController?.showMuteIcon() ?: soundIndicatorIcon?.showIcon()
                }
            }
            ExpandState.EXPANDED -> {
                videoCloseController.run {
                    setCloseButtonSize(SCSButtonSize.REGULAR)
                    showCloseButton()
                }
                soundIndicatorIcon?.hideIcon()
                when (configuration.customerFeedbackButtonVisibility) {
                    SASAdRendererConfiguration.CustomerFeedbackVisibility.ALWAYS -> customerFeedbackController?.showCustomerFeedbackButton()
                    else -> customerFeedbackController?.hideCustomerFeedbackButton()
                }
                customerFeedbackController?.setCustomerFeedbackButtonSize(SCSButtonSize.REGULAR)
                muteController?.setMuteButtonSize(SCSButtonSize.REGULAR)
                if (playerState == PlayerState.COMPLETED) {
                    progressBarController?.hideProgressBar()
                    muteController?.hideMuteIcon()
                } else {
                    muteController?.showMuteIcon()
                    progressBarController?.showProgressBar()
                }
            }

            // All controls are hidden between an expand or close request and its outcome.
            ExpandState.TRANSITIONING -> {
                videoCloseController.hideCloseButton()
                progressBarController?.hideProgressBar()
                soundIndicatorIcon?.hideIcon()
                muteController?.hideMuteIcon()
                customerFeedbackController?.hideCustomerFeedbackButton()
            }
        }

        when (playerState) {
            PlayerState.PLAYING -> {
                soundIndicatorIcon?.startAnimation()
                postVideoLayoutController.hidePostVideoLayout()
            }
            PlayerState.PAUSED -> {
                soundIndicatorIcon?.stopAnimation()
                postVideoLayoutController.hidePostVideoLayout()
            }
            PlayerState.COMPLETED -> {
                soundIndicatorIcon?.stopAnimation()
                // At the end, the post-video layout appears only when the ad neither auto-closes
                // nor loops.
                if (configuration.autoCloseWhenVideoEnds || configuration.loopWhenVideoEnds) {
                    postVideoLayoutController.hidePostVideoLayout()
                } else {
                    postVideoLayoutController.showPostVideoLayout()
                }
            }
            PlayerState.NOT_STARTED -> {
                postVideoLayoutController.hidePostVideoLayout()
            }
        }
    }

    // While expanded, the back press is always consumed, but the ad closes only if the close
    // controller reports it closable. Otherwise false is returned so the caller handles the press.
    internal fun processBackButtonEvent(): Boolean {
        return if (expandState == ExpandState.EXPANDED) {
            if (videoCloseController.isAdClosable) {
                onCloseRequested()
            }
            true
        } else false
    }

    // All teardown runs on Main, where the player lives. If playback started but never completed,
    // a SKIP event is queued and open measurement reports a skip. The measurement session then
    // stops, and a pending audio start is matched with a stop.
    override fun onDestroy() {
        CoroutineScope(Dispatchers.Main).launch {
            exoPlayer.stop()
            exoPlayer.release()
            progressTimer.cancel()
            adLifecycleController?.stopViewabilityTracking(true)
            if (!mediaHasCompleted && playerState != PlayerState.NOT_STARTED) {
                val rendererHere = this@SASNativeVideoAdRenderer
                rendererHere.deferredTaskExecutor.addTask(SASDeferredTask {
                    val lifecycleController = rendererHere.adLifecycleController
                    if (lifecycleController != null) {
                        lifecycleController.onVideoEvent(SCSConstants.VideoEvent.SKIP, rendererHere.exoPlayer.currentPosition)
                        true
                    } else {
                        false
                    }
                })
                val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
                videoVerificationClient?.onVideoSkipped()
            }
            val videoVerificationClient = openMeasurementManager.getSession(videoLayersController.videoFrameLayout)
            videoVerificationClient?.stopSession()
            if (startAudioPlaybackLifecycleCalled) {
                adLifecycleController?.onAudioPlaybackStop()
            }
        }
    }

    // Without a controller nothing happens. Otherwise TRANSITIONING hides the controls until
    // onAdViewExpanded or onAdViewFailedToExpand settles the state.
    private fun expandRequested() {
        adLifecycleController?.run {
            expandState = ExpandState.TRANSITIONING
            expandAdView(true)
        }
    }

    /************************************************************
     * SASVideoCloseControllerListener implementation
     ***********************************************************/

    override fun onCloseRequested() {
        // Only an expanded ad passes through TRANSITIONING. A collapsed ad keeps its state while
        // closeAdView runs.
        adLifecycleController?.run {
            if (expandState == ExpandState.EXPANDED) {
                expandState = ExpandState.TRANSITIONING
            }
            closeAdView(true)
        }
    }

    /************************************************************
     * SASPostVideoLayoutControllerListener implementation
     ***********************************************************/

    override fun onButtonClicked(type: SASPostVideoLayoutController.SASPostVideoLayoutControllerListener.ButtonType) {
        when (type) {
            SASPostVideoLayoutController.SASPostVideoLayoutControllerListener.ButtonType.CALL_TO_ACTION -> performClickThrough()
            SASPostVideoLayoutController.SASPostVideoLayoutControllerListener.ButtonType.REPLAY -> performPlayerRestart()
        }
    }

    /************************************************************
     * SCSCustomerFeedbackControllerListener implementation
     ***********************************************************/

    override fun onCustomerFeedbackDialogShow() {
        // Re-applying the last status with the dialog flag set turns it into an invisible one and
        // pauses the video.
        customerFeedbackDialogShown = true
        lastViewabilityStatus?.let {
            onViewabilityStatusChanged(it)
        }
    }

    // The flag is cleared first, so re-applying the stored status can resume playback. Then the ad
    // is unloaded if the dialog asked for it.
    override fun onCustomerFeedbackDialogDismissed(shouldCloseAd: Boolean) {
        customerFeedbackDialogShown = false
        lastViewabilityStatus?.let {
            onViewabilityStatusChanged(it)
        }
        if (shouldCloseAd) {
            adLifecycleController?.unloadAd(customerFeedbackController?.placeholderView)
        }
    }

    /************************************************************
     * Utils
     ***********************************************************/

    private enum class ExpandState {
        COLLAPSED,
        EXPANDED,
        TRANSITIONING
    }

    private enum class PlayerState {
        NOT_STARTED,
        PLAYING,
        PAUSED,
        COMPLETED
    }

    // Both start coordinates are negative infinity, so an UP without a prior DOWN gives an
    // infinite difference and never counts as a click. For example, DOWN at (100, 200) and UP at
    // (130, 210) differ by 30 and 10, so it clicks. An UP at (150, 200) differs by 50 and does
    // not.
    private class ClickDetector(
        private val detectionThreshold: Float,
        private val onClickDetectedLambda: () -> Unit
    ) : View.OnTouchListener {

        var oldX: Float = Float.NEGATIVE_INFINITY
        var oldY: Float = Float.NEGATIVE_INFINITY

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = event.rawX
                        oldY = event.rawY
                        // Consuming ACTION_DOWN makes this view the touch target, which is needed
                        // for it to receive the matching ACTION_UP.
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (abs(event.rawX - oldX) <= detectionThreshold && abs(event.rawY - oldY) <= detectionThreshold) {
                            onClickDetectedLambda()
                        }
                        return true
                    }
                }
            }
            return false
        }
    }
}
