/*
 * Shows a mute toggle at the bottom right of its parent whose icon follows isMuted, starting
 * muted. A tap only reports the requested state through muteControllerListener; the owner then
 * sets isMuted, which swaps the mute and unmute icons. The other methods change the button's
 * visibility and icon size, each applying its view change through the main-thread scope.
 */
package com.callara.displaysdk.uicomponent.mutebutton

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import com.callara.displaysdk.databinding.MuteButtonLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * This class is a SASMuteButton used for SASMuteController implementation.
 */
internal class SASMuteButton(context: Context) : RelativeLayout(context), SASMuteController {

    override val view: View = this
    private val uiScope = CoroutineScope(context = Dispatchers.Main.immediate)

    internal val binding: MuteButtonLayoutBinding

    /**
     * Because the setter skips equal values, assigning true first leaves the icons as the layout
     * inflated them.
     */
    private var muted = true // Backing property

    override var isMuted: Boolean
        get() = muted
        set(value) {
            if (muted != value) {
                // Use runBlocking to wait for the UI update to complete
                runBlocking {
                    uiScope.launch {
                        binding.muteImageView.visibility = if (value) VISIBLE else GONE
                        binding.unmuteImageView.visibility = if (value) GONE else VISIBLE
                    }.join() // Wait for the coroutine to finish

                    // Update the muted property after the UI change is applied
                    muted = value
                }
            }
        }

    override var muteControllerListener: ((muted: Boolean) -> Unit)? = null

    init {
        binding = MuteButtonLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(ALIGN_PARENT_RIGHT)
            addRule(ALIGN_PARENT_BOTTOM)
        }

        binding.clickableArea.setOnClickListener {
            // Passes the opposite of the current state, so a tap while muted asks for false.
            muteControllerListener?.invoke(!isMuted)
        }
    }

    /**
     * Shows the whole button rather than one icon. hideMuteIcon undoes this with GONE, so the
     * hidden button takes no layout space.
     */
    override fun showMuteIcon() {
        uiScope.launch {
            this@SASMuteButton.visibility = VISIBLE
        }
    }

    override fun hideMuteIcon() {
        uiScope.launch {
            this@SASMuteButton.visibility = GONE
        }
    }

    override fun setMuteButtonSize(size: SCSButtonSize) {
        val displayMetrics = view.context.resources.displayMetrics
        // The conversion runs on the calling thread and only the layout change is queued; for
        // example, 20 dp at density 3.0 gives 60 pixels.
        val sizeInPixels =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.dp, displayMetrics).toInt()

        uiScope.launch {
            val layoutParams = binding.imageContainer.layoutParams
            layoutParams.apply {
                width = sizeInPixels
                height = sizeInPixels
            }
            binding.imageContainer.layoutParams = layoutParams
        }
    }
}
