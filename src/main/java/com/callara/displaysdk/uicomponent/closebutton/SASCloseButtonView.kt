/*
 * Shows the close button as a fixed-size square that holds either a countdown label or a close
 * image. Label and visibility updates are posted to the main thread, so callers on any thread see
 * them applied later.
 */
package com.callara.displaysdk.uicomponent.closebutton

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import com.callara.displaysdk.databinding.CloseButtonLayoutBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The [SASCloseButtonView] class is a view that displays the close button.
 */
@SuppressLint("ViewConstructor")
internal class SASCloseButtonView(
    context: Context
) : RelativeLayout(context), SASCloseButton {
    private val uiScope = CoroutineScope(Dispatchers.Main)

    private val binding: CloseButtonLayoutBinding =
        CloseButtonLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    override val view: View
        get() = this

    init {
        // The regular button size is converted from dp to whole pixels and used for both sides.
        // For example, a 40dp size at density 2.0 gives 80px.
        val closeButtonSizeInPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            SCSButtonSize.REGULAR.dp,
            context.resources.displayMetrics
        ).toInt()
        layoutParams = LayoutParams(closeButtonSizeInPx, closeButtonSizeInPx)
        // The button starts in the countdown state, with the close image hidden.
        displayCloseImage(shouldDisplayClose = false)
    }

    override fun setClickListener(clickListener: View.OnClickListener) {
        binding.clickableArea.setOnClickListener(clickListener)
    }

    override fun updateCountDownLabel(text: String) {
        uiScope.launch {
            binding.countdownTextview.text = text
        }
    }

    override fun displayCloseImage(shouldDisplayClose: Boolean) {
        uiScope.launch {
            // The label and the image are exclusive, so exactly one of them is visible.
            binding.countdownTextview.visibility = if (shouldDisplayClose) GONE else VISIBLE
            binding.closeImageView.visibility = if (shouldDisplayClose) VISIBLE else GONE
        }
    }
}
