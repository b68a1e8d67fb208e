package com.callara.displaysdk.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.provider.Settings

/**
 * An orientation counts as locked unless it follows the sensor, the user or the activity behind.
 * Rotation counts as enabled only when the setting reads 1, and an unset value reads as 0.
 */
internal object SASDisplayUtils {
    /**
     * Returns true when the activity asks for one fixed orientation.
     */
    fun isActivityOrientationLocked(activity: Activity): Boolean =
        activity.requestedOrientation !in setOf(
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR,
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR,
            ActivityInfo.SCREEN_ORIENTATION_USER,
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER,
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        )

    /**
     * Returns true when the user lets the screen rotate.
     */
    fun isDeviceRotationEnabled(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
}
