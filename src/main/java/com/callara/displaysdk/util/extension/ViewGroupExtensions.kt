package com.callara.displaysdk.util.extension

import android.view.ViewGroup

/**
 * Change the size - width, height or both - of the [ViewGroup] layer.
 */
fun ViewGroup.setLayerSize(width: Int? = null, height: Int? = null) {
    // A null argument leaves that dimension unchanged, and reassigning layoutParams requests a new
    // layout.
    layoutParams = layoutParams.apply {
        width?.let { this.width = it }
        height?.let { this.height = it }
    }
}
