/*
 * Controls a close button over a video: the constructor turns the countdown setting into a delay
 * in milliseconds, and each playback progress callback updates a seconds label until playback
 * reaches that delay, which makes the ad closable. While the countdown runs, a PLAYING callback
 * that repeats the previous position starts a timer that forces closability after
 * forceCloseAfterStallDelay. Renewed progress schedules that timer's cancellation after
 * cancelStallDelay. Once the ad is closable, a click or the video's end resets the timers and
 * notifies the listener.
 */
package com.callara.displaysdk.uicomponent.closebutton

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

/**
 * Close button controller responsible for managing the visibility and behaviour of the close button on top
 * of the video player.
 */
class SASVideoCloseControllerImpl(
    context: Context,
    videoDuration: Long,
    closeButtonCountDownDuration: Long,
    private val autoCloseWhenVideoEnds: Boolean = false,
    private val closeButton: SASCloseButton = SASCloseButtonView(context),
    private val forceCloseAfterStallDelay: Long = 10000L,
    private val cancelStallDelay: Long = 2000L
) : SASVideoCloseController {

    /**
     * View changes are launched here; Main.immediate runs them at once when already on the main
     * thread and posts them otherwise.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main.immediate)
    override fun getCloseButtonView(): View = closeButton.view

    /**
     * Countdown length in milliseconds, computed once in init.
     */
    private var initialCountdownDelay: Long = -1

    /**
     * Position from the previous progress callback, used to detect a stall; the starting value of
     * -1 keeps the first callback from matching.
     */
    private var latestPlaybackPosition: Long = -1
    override var videoCloseControllerListener: SASVideoCloseController.SASVideoCloseControllerListener? = null

    /**
     * Nothing in this class sets it back to false.
     */
    private var adClosable: Boolean = false
    override fun isAdClosable(): Boolean = adClosable

    /**
     * Pending task that forces closability after a stall; null when no stall is being timed.
     */
    private var stallTimerTask: TimerTask? = null
    /**
     * Pending task that drops the stall task once playback has moved again.
     */
    private var cancelStallTimerTask: TimerTask? = null
    private val stallTimer = Timer()

    init {
        // Clicks do nothing until the countdown ends or a stall forces closability.
        closeButton.setClickListener {
            if (isAdClosable()) {
                requestClose()
            }
        }

        // A negative countdown duration is a percentage of the video duration
        initialCountdownDelay =
            if (closeButtonCountDownDuration < 0) {
                (-0.01 * closeButtonCountDownDuration).coerceIn(0.0, 1.0) * videoDuration.coerceAtLeast(0L)
            } else {
                // Positive values are milliseconds clamped to the video length, so 30000 with a
                // 20000 ms video gives 20000. The percentage branch turns -25 into 0.25 × 20000 =
                // 5000.
                closeButtonCountDownDuration.coerceIn(0L, videoDuration.coerceAtLeast(0L))
            }.toLong()
        // A zero delay skips the countdown label and makes the ad closable at once.
        if (initialCountdownDelay > 0) {
            updateButtonCountDownLabel(initialCountdownDelay)
        } else {
            setAdClosable()
        }
    }

    override fun showCloseButton() {
        uiScope.launch {
            getCloseButtonView().visibility = View.VISIBLE
        }
    }

    override fun hideCloseButton() {
        uiScope.launch {
            getCloseButtonView().visibility = View.GONE
        }
    }

    override fun setCloseButtonSize(size: SCSButtonSize?) {
        // A null size leaves the current dimensions unchanged.
        size ?: return
        val displayMetrics = getCloseButtonView().context.resources.displayMetrics

        // Converts dp to pixels and truncates, so 30 dp at density 2 gives 60 px.
        val pixelDimension = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size.dp,
            displayMetrics
        ).toInt()

        uiScope.launch {

            val params = getCloseButtonView().layoutParams
            params.width = pixelDimension
            params.height = pixelDimension

            getCloseButtonView().layoutParams = params
        }
    }

    override fun onPlaybackProgressToTime(playbackStatus: SASVideoCloseController.PlaybackStatus, playbackPosition: Long) {
        // Progress no longer matters once the ad can be closed.
        if (adClosable) {
            return
        }

        // For example, a delay of 5000 at position 3200 leaves 1800 ms.
        val countDownRemainingTime = (initialCountdownDelay - playbackPosition).coerceAtLeast(0L)

        if (countDownRemainingTime == 0L) {
            setAdClosable()
        } else {
            updateButtonCountDownLabel(countDownRemainingTime)

            try {
                // Playback is stalled: make the ad closable if it stays stalled for too long
                if (playbackStatus == SASVideoCloseController.PlaybackStatus.PLAYING && playbackPosition == latestPlaybackPosition) {
                    // A stall that returns drops any pending cancellation, so the running stall
                    // timer is kept.
                    cancelStallTimerTask?.cancel()
                    cancelStallTimerTask = null

                    // Only one stall timer is scheduled at a time.
                    if (stallTimerTask == null) {
                        stallTimerTask = object : TimerTask() {
                            override fun run() {
                                setAdClosable()
                            }
                        }
                        stallTimer.schedule(stallTimerTask, forceCloseAfterStallDelay)
                    }
                } else {
                    // After progress resumes, the stall timer is dropped only after
                    // cancelStallDelay, unless another stall cancels that drop first.
                    val stallTask = stallTimerTask
                    if (stallTask != null && cancelStallTimerTask == null) {
                        cancelStallTimerTask = object : TimerTask() {
                            override fun run() {
                                stallTask.cancel()
                                stallTimerTask = null
                            }
                        }

                        stallTimer.schedule(cancelStallTimerTask, cancelStallDelay)
                    }
                }
            } catch (e: Exception) {
                // scheduling on a cancelled timer is ignored
            }

            // Updated only while the countdown is still running.
            latestPlaybackPosition = playbackPosition
        }
    }

    override fun onVideoEnded() {
        // Stops the timers before either closing or showing the close image.
        reset()

        if (autoCloseWhenVideoEnds) {
            requestClose()
        } else {
            setAdClosable()
        }
    }

    private fun requestClose() {
        reset()
        videoCloseControllerListener?.onCloseRequested()
    }

    private fun reset() {
        // Timer.cancel is permanent, so later schedule calls throw and are caught in
        // onPlaybackProgressToTime.
        stallTimer.cancel()

        stallTimerTask?.cancel()
        cancelStallTimerTask?.cancel()
    }

    private fun updateButtonCountDownLabel(value: Long) {
        // Rounds up, so 1800 ms shows "2" and 1 ms shows "1".
        closeButton.updateCountDownLabel(Math.ceil(value / 1000.0).toInt().toString())
    }

    private fun setAdClosable() {
        // Also stops the stall timers, since they are no longer needed once closing is allowed.
        adClosable = true
        closeButton.displayCloseImage(true)
        reset()
    }
}
