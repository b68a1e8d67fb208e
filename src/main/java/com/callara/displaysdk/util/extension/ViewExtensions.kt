package com.callara.displaysdk.util.extension

import android.os.Build
import android.view.View
import android.view.WindowInsets

/**
 * Returns the view rectangle, expressed in a [IntArray] [x, y, width, height],
 * relative to the position - in the window - of another view passed as a parameter.
 */
internal fun View.getRectRelativeToOtherView(otherView: View): IntArray {
    val rect = IntArray(4)

    val location = IntArray(2)
    getLocationInWindow(location)

    val otherLocation = IntArray(2)
    otherView.getLocationInWindow(otherLocation)

    // Window positions are subtracted, so 150,400 against 0,100 gives an offset of 150,300.
    rect[0] = location[0] - otherLocation[0]
    rect[1] = location[1] - otherLocation[1]

    rect[2] = width
    rect[3] = height

    return rect
}

/**
 * Returns the view rectangle, expressed in a [IntArray] [x, y, width, height],
 * relative to the position - in the window - that position 0,0 to not considered
 * anything in the top part of the window according the given [topPadding].
 */
internal fun View.getRectRelativeToVisibleRect(topPadding: Int): IntArray {
    val rect = IntArray(4)

    val location = IntArray(2)
    getLocationInWindow(location)

    rect[0] = location[0]
    // The y value is counted from below the excluded top band, so y 300 with padding 80 gives 220.
    rect[1] = location[1] - topPadding

    rect[2] = width
    rect[3] = height

    return rect
}

/**
 * Returns the system bars insets of the view's root window, expressed in a [IntArray]
 * [leftInset, topInset, rightInset, bottomInset], or zeros if none are available.
 */
internal fun View.getInsets() : IntArray {
    // rootWindowInsets is null while the view is detached, and zeros are returned then.
    val insets = this.rootWindowInsets ?: return intArrayOf(0, 0, 0, 0)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Ignoring visibility still reports the bars' size when they are hidden, like the stable
        // insets used before API 30.
        insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).let {
            intArrayOf(it.left, it.top, it.right, it.bottom)
        }
    } else {
        @Suppress("DEPRECATION")
        intArrayOf(insets.stableInsetLeft, insets.stableInsetTop,
                insets.stableInsetRight, insets.stableInsetBottom)
    }
}
