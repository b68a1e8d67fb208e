/*
 * Declares the contract every ad adapter fulfils: it exposes its ad info, receives a lifecycle
 * controller, loads one ad as a suspending call with the logging, measurement, feedback and
 * context collaborators handed in, and is told when to release its resources.
 */
package com.callara.displaysdk.adadapter

import android.content.Context
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.exception.SASInvalidAdException
import com.callara.displaysdk.exception.SASInvalidNativeAdViewBinderException
import com.callara.displaysdk.exception.SASInvalidParallaxAdException
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager

interface SASAdAdapter {
    val adInfo: SASAdInfo

    fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController)

    /**
     * Signals an unusable ad, native view binder or parallax ad by throwing the declared
     * exceptions; the customization factories default to null, so callers may omit them.
     */
    @Throws(SASInvalidAdException::class, SASInvalidNativeAdViewBinderException::class, SASInvalidParallaxAdException::class)
    suspend fun loadAd(
        context: Context,
        ad: SASAd,
        remoteLoggerManager: SASRemoteLoggerManager,
        openMeasurementManager: SCSOpenMeasurementManager,
        customerFeedbackController: SCSCustomerFeedbackController,
        contextInfo: SASContextInfo,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories? = null
    )

    fun onDestroy()
}
