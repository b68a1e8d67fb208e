package com.callara.displaysdk.util.timer

import java.util.Timer
import java.util.TimerTask

/**
 * A countDownTimer that allow you to pause it and to resume it.
 *
 * @param countDownDuration Duration of the [SASCountDownTimer] in ms.
 * @param tickDuration Interval between two ticks in ms.
 * @param onTickLambda Lambda called on each tick. It gives you the millis until finishing.
 * @param onFinishLambda Lambda called on the timer has finished counting down.
 */
class SASCountDownTimer(
        private val countDownDuration: Long,
        private val tickDuration: Long = 250L,
        private val onTickLambda: (millisUntilFinished: Long) -> Unit,
        private val onFinishLambda: () -> Unit) {

    enum class Status {
        NOT_STARTED,
        RUNNING,
        PAUSED,
        ENDED,
        CANCELED
    }

    val status get() = _status
    private var _status = Status.NOT_STARTED

    /**
     * A cancelled Timer cannot be rescheduled, and resume only schedules from NOT_STARTED, so each
     * instance counts down once.
     */
    private val timer = Timer()
    private var timeLeftBeforeFinish = 0L

    /**
     * Resume the timer and set its status to [Status.RUNNING].
     */
    fun resume() {
        // Resuming from PAUSED only flips the status because the scheduled task keeps firing.
        if (_status == Status.PAUSED) _status = Status.RUNNING

        if (_status == Status.NOT_STARTED) {
            _status = Status.RUNNING
            timeLeftBeforeFinish = countDownDuration

            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Ticks while paused don't decrement, so paused time is not counted.
                    if (_status == Status.PAUSED) {
                        // do nothing
                    } else {
                        // For example, 1000 ms with 250 ms ticks reports 750, 500 and 250, then
                        // finishes on the fourth tick.
                        timeLeftBeforeFinish -= tickDuration

                        if (timeLeftBeforeFinish > 0) {
                            // Both callbacks run on the Timer's background thread.
                            onTickLambda.invoke(timeLeftBeforeFinish)
                        } else {
                            _status = Status.ENDED
                            onFinishLambda.invoke()
                            timer.cancel()
                        }
                    }
                }
            }, tickDuration, tickDuration)
        }
    }

    /**
     * Pause the timer and set its status to PAUSED.
     */
    fun pause() {
        if (_status == Status.RUNNING) {
            _status = Status.PAUSED
        }
    }

    /**
     * Cancel the [TimerTask] and set its status to Canceled.
     */
    fun cancel() {
        _status = Status.CANCELED
        timer.cancel()
    }
}
