package com.callara.displaysdk.uicomponent.closebutton

import android.content.Context
import android.view.View

import com.callara.displaysdk.util.timer.SASCountDownTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * Implementation of [SASCloseController] that controls a close button.
 * @param context The context to use.
 * @param adDuration The ad duration (milliseconds)
 * @param countDownDelay The countdown delay (milliseconds)
 * @param closeButton A [SASCloseButton] implementation that is used as the close button.
 */
internal class SASCloseControllerImpl(
    context: Context,
    private val adDuration: Int,
    private val countDownDelay: Int,
    private val closeButton: SASCloseButton = SASCloseButtonView(context)
) : SASCloseController {

    /**
     * Listener to the interactions
     */
    override var closeControllerListener: SASCloseController.SASCloseControllerListener? = null

    /**
     * Timer that tracks the ad duration, requesting close when it ends.
     */
    private val durationTimer: SASCountDownTimer = SASCountDownTimer(
        countDownDuration = adDuration.toLong(),
        onTickLambda = {},
        onFinishLambda = {
            requestClose()
        }
    )

    /**
     * Timer that tracks time before the ad can be closed.
     */
    private val countDownTimer: SASCountDownTimer = SASCountDownTimer(
        countDownDuration = countDownDelay.toLong(), // The countdown to display
        onTickLambda = { millis -> updateButtonCountDownLabel(millis) },
        onFinishLambda = { closeButton.displayCloseImage(true) }
    )

    /**
     * For more details [SASCloseController].
     */
    override val closeButtonView: View = closeButton.view

    /**
     * Initializes the class.
     */
    init {
        // Clicks made before the countdown is over are ignored.
        closeButton.setClickListener {
            if (isAdClosable()) requestClose()
        }
        // With no delay, the close image is shown at once, and resumeCountDown never starts the
        // countdown timer.
        if (countDownDelay > 0) {
            // Set the initial label.
            updateButtonCountDownLabel(countDownDelay.toLong())
        } else {
            closeButton.displayCloseImage(true)
        }
    }

    /**
     * Returns a value that indicates if the ad can be closed.
     * @return True if the ad meets the conditions to be closed. False otherwise.
     */
    override fun isAdClosable(): Boolean {
        // A canceled countdown also counts as closable, so the button still works after reset.
        return countDownDelay <= 0
                || countDownTimer.status == SASCountDownTimer.Status.ENDED
                || countDownTimer.status == SASCountDownTimer.Status.CANCELED
    }

    override fun resumeCountDown() {
        // With a duration of zero or less, the duration timer is never resumed, so the ad is never
        // closed automatically.
        if (adDuration > 0) {
            durationTimer.resume()
        }
        if (countDownDelay > 0) {
            countDownTimer.resume()
        }
    }

    override fun pauseCountDown() {
        durationTimer.pause()
        countDownTimer.pause()
    }

    override fun showCloseButton() {
        // A new main-thread scope is used for each call, so the visibility changes after this
        // returns.
        CoroutineScope(Dispatchers.Main).launch {
            closeButtonView.visibility = View.VISIBLE
        }
    }

    override fun hideCloseButton() {
        CoroutineScope(Dispatchers.Main).launch {
            closeButtonView.visibility = View.GONE
        }
    }

    private fun requestClose() {
        // Both timers are canceled before the listener is told. This means a close requested by a
        // click also stops the duration timer.
        reset()
        closeControllerListener?.onCloseRequested()
    }

    private fun reset() {
        durationTimer.cancel()
        countDownTimer.cancel()
    }

    // Update the count down label
    private fun updateButtonCountDownLabel(value: Long) {
        // The value is rounded up to whole seconds, so the label never shows 0 while time remains.
        // For example, 4001 ms gives "5", 4000 gives "4", and 1 gives "1".
        val seconds = ceil(value.toDouble() / 1000.0).toInt()
        closeButton.updateCountDownLabel(seconds.toString())
    }
}
