/*
 * Shows playback progress as a non-seekable bar, with elapsed-time and remaining-time labels,
 * pinned to the bottom of a RelativeLayout parent. Call initializeForDuration before
 * progressToTime, because it sets the bar maximum in milliseconds and progressToTime derives the
 * remaining time from that maximum. Every UI update is posted to the main thread.
 */
package com.callara.displaysdk.uicomponent.progressbar

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.callara.displaysdk.databinding.NativeVideoPlayerProgressBarLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class represent the progress bar
 *
 * @param context
 */
@SuppressLint("ViewConstructor")
internal class SASProgressBarView(context: Context) : LinearLayout(context), SASProgressBar {
    override val view: View = this

    private val binding = NativeVideoPlayerProgressBarLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val uiScope = CoroutineScope(Dispatchers.Main)

    init {
        // These are RelativeLayout params, so the rules take effect only inside a RelativeLayout
        // parent. Aligning left, right and bottom stretches the bar across the width at the bottom
        // edge.
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        this.layoutParams = layoutParams

        // remove the thumb (progress bar position) and disable it because we don't need
        // to allow seek
        binding.seekBar.thumb = null
        // Disabling the bar keeps touches from moving the progress, since playback position is
        // driven only by progressToTime.
        binding.seekBar.isEnabled = false
    }

    override fun initializeForDuration(duration: Long) {
        uiScope.launch {
            // The maximum is in milliseconds, the same unit progressToTime uses. For example,
            // 95000 gives a max of 95000 and a remaining label of 01:35.
            binding.seekBar.max = duration.toInt()
            binding.elapsedTimeTextView.text = DateUtils.formatElapsedTime(0)
            binding.remainingTimeTextView.text = DateUtils.formatElapsedTime(duration / 1000) // we format for seconds
        }
    }

    override fun progressToTime(time: Long) {
        uiScope.launch {
            binding.seekBar.progress = time.toInt()
            // Integer division drops partial seconds, so 30500 ms is shown as 00:30.
            binding.elapsedTimeTextView.text = DateUtils.formatElapsedTime(time / 1000) // we format for seconds

            // calculate remaining time
            val remainingTime = binding.seekBar.max - time
            binding.remainingTimeTextView.text =
                DateUtils.formatElapsedTime(remainingTime / 1000) // we format for seconds
        }
    }

    override fun hideProgressBar() {
        uiScope.launch {
            visibility = View.GONE
        }
    }

    override fun showProgressBar() {
        uiScope.launch {
            visibility = View.VISIBLE
        }
    }
}
