/*
 * Reads device facts from the system: the locale language and a phone or tablet class.
 */
package com.callara.displaysdk.coresdkdisplay.util

import android.content.res.Resources
import java.util.Locale

object SCSDeviceInfo : SCSDeviceInfoInterface {
    /**
     * Read on each access, so it follows locale changes.
     */
    override val localeLanguage: String
        get() = Locale.getDefault().language

    /**
     * The cutoff is a smallest width of 600 dp: 411 gives phone, 600 gives tablet.
     */
    override fun getDeviceType(): String =
        if (Resources.getSystem().configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"
}
