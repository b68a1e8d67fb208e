/*
 * Declares how one adapter is chosen from a list of candidate ads, typed by the adapter interface
 * the caller expects.
 */
package com.callara.displaysdk.adadapter

import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager

internal interface SASAdAdapterSelector {
    /**
     * Generic over T so that the response is typed to the requested adapter interface; it takes
     * the same collaborator types that loadAd takes, and the customization factories may be left
     * out.
     */
    suspend fun <T : SASAdAdapter> selectAdapter(
        expectedAdapterInterface: Class<T>,
        ads: List<SASAd>,
        remoteLoggerManager: SASRemoteLoggerManager,
        openMeasurementManager: SCSOpenMeasurementManager,
        customerFeedbackController: SCSCustomerFeedbackController,
        contextInfo: SASContextInfo,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories? = null
    ): SASAdAdapterSelectorResponse<T>
}
