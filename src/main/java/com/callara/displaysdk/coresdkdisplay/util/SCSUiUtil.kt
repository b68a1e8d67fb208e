package com.callara.displaysdk.coresdkdisplay.util

import android.view.View
import android.view.ViewGroup

object SCSUiUtil {
    /**
     * The corner of the screen a view sits in.
     */
    enum class Position { TOP_RIGHT }

    /**
     * Keeps [view] clear of the system bars on the side(s) of its [position], when [shouldApplyInsets] says so
     * (always when null).
     */
    @Suppress("DEPRECATION")
    fun setOnApplyWindowInsetsListener(view: View, position: Position, shouldApplyInsets: (() -> Boolean)?) {
        // shouldApplyInsets is asked on every insets pass, so its answer may change between
        // passes.
        view.setOnApplyWindowInsetsListener { v, insets ->
            val apply = shouldApplyInsets?.invoke() ?: true
            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                when (position) {
                    Position.TOP_RIGHT -> {
                        // When insets are not applied, the margins are reset to 0, overwriting
                        // margins set elsewhere.
                        params.topMargin = if (apply) insets.systemWindowInsetTop else 0
                        params.rightMargin = if (apply) insets.systemWindowInsetRight else 0
                    }
                }
                // Reassigning the params requests a layout, so the new margins take effect.
                v.layoutParams = params
            }
            // Returned unconsumed, so the insets still reach other views.
            insets
        }
    }
}
