/*
 * Turns the given SASDisplayUtils into a function of Context that returns its
 * isDeviceRotationEnabled result for that context on each call.
 */
package com.callara.displaysdk.adlifecycle

import android.content.Context
import com.callara.displaysdk.util.SASDisplayUtils

/**
 * Bound reference to [SASDisplayUtils.isDeviceRotationEnabled].
 */
internal class SASAdLifecycleControllerImplClosure4(
    private val receiver: SASDisplayUtils
) : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean =
        receiver.isDeviceRotationEnabled(context)
}
