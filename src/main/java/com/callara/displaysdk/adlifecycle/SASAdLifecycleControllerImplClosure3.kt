/*
 * Wraps the given SASDisplayUtils as a function value that reports whether an Activity's
 * orientation is locked, delegating each call directly.
 */
package com.callara.displaysdk.adlifecycle

import android.app.Activity
import com.callara.displaysdk.util.SASDisplayUtils

/**
 * Bound reference to [SASDisplayUtils.isActivityOrientationLocked].
 */
internal class SASAdLifecycleControllerImplClosure3(
    private val receiver: SASDisplayUtils
) : (Activity) -> Boolean {
    override fun invoke(activity: Activity): Boolean =
        receiver.isActivityOrientationLocked(activity)
}
