/*
 * Builds the overlay shown after a video ends, with a replay button and an optional call-to-action
 * button inflated into this RelativeLayout. It starts hidden. showPostVideoLayout and
 * hidePostVideoLayout switch its visibility on the main thread, so either can be called from any
 * thread. Each click is forwarded to the current listener with its ButtonType, and when no
 * listener is set a click does nothing.
 */
package com.callara.displaysdk.uicomponent.postvideolayout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.callara.displaysdk.databinding.PostVideoLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class represent a view that will be shown after a video
 *
 * @param context
 * @param isCallToActionEnabled
 */
@SuppressLint("ViewConstructor")
internal class SASPostVideoLayout(context: Context, isCallToActionEnabled: Boolean) :
    RelativeLayout(context), SASPostVideoLayoutController {

    override var postVideoLayoutControllerListener: SASPostVideoLayoutController.SASPostVideoLayoutControllerListener? =
        null

    override val postVideoLayout: ViewGroup = this

    /**
     * Properties initialize in declaration order, so postVideoLayout must stay above this line or
     * the parent passed here would still be null. With attachToRoot true, the inflated children
     * become children of this view.
     */
    private val binding = PostVideoLayoutBinding.inflate(
        LayoutInflater.from(context),
        postVideoLayout,
        true
    )

    /**
     * Work launched here is posted to the main thread, so visibility changes are applied later
     * rather than inside the call, even when the caller is already on the main thread.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    init {
        binding.replayButtonLayout.setOnClickListener {
            postVideoLayoutControllerListener?.onButtonClicked(SASPostVideoLayoutController.SASPostVideoLayoutControllerListener.ButtonType.REPLAY)
        }

        binding.callToActionLayout.setOnClickListener {
            postVideoLayoutControllerListener?.onButtonClicked(SASPostVideoLayoutController.SASPostVideoLayoutControllerListener.ButtonType.CALL_TO_ACTION)
        }

        // GONE, rather than INVISIBLE, takes the call-to-action view out of the layout, so it uses
        // no space and cannot receive clicks.
        binding.callToActionLayout.visibility =
            when (isCallToActionEnabled) {
                true -> View.VISIBLE
                false -> View.GONE
            }

        // by default => the post video layout should be hidden
        visibility = View.GONE
    }

    override fun showPostVideoLayout() {
        uiScope.launch {
            visibility = View.VISIBLE
        }
    }

    override fun hidePostVideoLayout() {
        uiScope.launch {
            visibility = View.GONE
        }
    }
}
