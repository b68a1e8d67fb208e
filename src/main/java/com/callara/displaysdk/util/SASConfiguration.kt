/*
 * Process-wide singleton holding the SDK's settings, with defaults that callers may change.
 * configure performs the core SDK and Open Measurement setup once, guarded by isConfigured. The
 * log filter and location source read the current flags on every call, so later changes take
 * effect immediately.
 */
package com.callara.displaysdk.util

import android.content.Context
import android.location.Location
import android.util.Log
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.coresdkdisplay.util.location.SCSLocationManagerDataSource
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLogDataSource
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfig

object SASConfiguration : SASConfigurationInterface() {

    var automaticLocationDetectionAllowed: Boolean = false

    override var isLoggingEnabled = false

    override var publisherUserIdentifier : String? = null

    override var secondaryImplementationInfo : SASSecondaryImplementationInfo? = null

    override var digitalServiceActConfig : SASDigitalServiceActConfig? = null

    override var adCallTimeout: Long = 10000L

    /**
     * Only configure sets this, so the first call initialises and later calls do nothing.
     */
    override var isConfigured = false
        private set

    override var isCreativeFeedbackButtonDisplayed = true

    override fun configure(context: Context) {
        if (!isConfigured) {
            isConfigured = true
            SCSUtil.initSDK(context)
            SCSOpenMeasurementManager.getInstance().initialize(context, SASLibraryInfo.version, "Callara")
        }
    }

    /**
     * ERROR messages always pass; other levels pass only while isLoggingEnabled is true.
     */
    internal val logDataSource = SCSLogDataSource { level ->
        isLoggingEnabled || level == SCSLog.Level.ERROR
    }

    /**
     * Runs once, when the object is first accessed.
     */
    init {
        Log.d("DisplaySDK", "[Callara] ${SASLibraryInfo.marketingName} ${SASLibraryInfo.version} (${SASLibraryInfo.revision})")
    }

    /**
     * Never forces a location; the automatic location is returned only while
     * automaticLocationDetectionAllowed is true.
     */
    override var locationManagerDataSource = object : SCSLocationManagerDataSource {
        override val forcedLocation: Location?
            get() = null

        override val automaticLocation
            get() = if (automaticLocationDetectionAllowed) SCSUtil.getAutomaticLocation() else null
    }

}
