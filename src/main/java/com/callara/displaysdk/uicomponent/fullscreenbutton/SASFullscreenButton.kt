/*
 * Draws a square fullscreen toggle pinned to the bottom right of its parent, with an enter icon
 * and an exit icon. A tap only reports the requested state through fullscreenControllerListener.
 * The owner then assigns isFullscreen, whose setter resizes the icon container and swaps the icons
 * on the main thread.
 */
package com.callara.displaysdk.uicomponent.fullscreenbutton

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import com.callara.displaysdk.databinding.FullscreenButtonLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class is a SASFullscreenButton used for SASFullscreenController implementation.
 */
internal class SASFullscreenButton(context: Context) :
    RelativeLayout(context), SASFullscreenController {

    private val binding: FullscreenButtonLayoutBinding
    private var fullscreen = false // Default value
    /**
     * Main.immediate runs a block at once when the caller is on the main thread and posts it there
     * from any other thread.
     */
    private val uiScope = CoroutineScope(context = Dispatchers.Main.immediate)

    override val fullscreenButtonView: View = this
    override var isFullscreen: Boolean
        get() = fullscreen
        set(value) {
            uiScope.launch {
                val displayMetrics = context.resources.displayMetrics
                // Fullscreen uses the REGULAR size and normal mode uses SMALL. applyDimension
                // scales dp by density, so at density 2.0 a 20 dp size becomes 40 pixels, which
                // toInt truncates.
                val sizeInDp: Float = if (value) SCSButtonSize.REGULAR.dp else SCSButtonSize.SMALL.dp
                val sizeInPixels =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, displayMetrics)
                        .toInt()

                val layoutParams = binding.imageContainer.layoutParams
                layoutParams.width = sizeInPixels
                layoutParams.height = sizeInPixels

                binding.imageContainer.layoutParams = layoutParams
                binding.fullscreenImageView.visibility = if (value) GONE else VISIBLE
                binding.fullscreenExitImageView.visibility = if (value) VISIBLE else GONE
            }
            // The flag is stored straight away, so the getter can report the new value before a
            // posted UI update has run.
            fullscreen = value
        }

    override var fullscreenControllerListener: ((fullscreen: Boolean) -> Unit)? = null

    init {
        binding = FullscreenButtonLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        // Define LayoutParams to position the view at the bottom right
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        this.layoutParams = layoutParams

        // The click changes no state itself; it passes the opposite of the current value, so a tap
        // while fullscreen asks for false.
        binding.clickableArea.setOnClickListener {
            this.fullscreenControllerListener?.invoke(!this.isFullscreen)
        }
    }
}
