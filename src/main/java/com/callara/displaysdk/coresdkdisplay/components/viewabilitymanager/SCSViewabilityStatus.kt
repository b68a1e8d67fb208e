package com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager

import android.graphics.Rect

/**
 * How much of a view is on screen.
 *
 * @property isViewable True when the view is shown and partly on screen.
 * @property percentage The visible part of the view, from 0 to 1.
 * @property relativeVisibleBounds The visible rectangle, relative to the view.
 */
data class SCSViewabilityStatus(
    val isViewable: Boolean,
    val percentage: Double,
    val relativeVisibleBounds: Rect
)
