/*
 * Contract for SDK configuration, implemented by SASConfiguration. Members declared as val here
 * may be overridden as var. The location data source is internal, so it stays hidden from code
 * outside the module.
 */
package com.callara.displaysdk.util

import android.content.Context
import com.callara.displaysdk.coresdkdisplay.util.location.SCSLocationManagerDataSource
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfig

abstract class SASConfigurationInterface {
    internal abstract var locationManagerDataSource: SCSLocationManagerDataSource

    abstract var isLoggingEnabled: Boolean

    abstract val publisherUserIdentifier: String?

    abstract val secondaryImplementationInfo: SASSecondaryImplementationInfo?

    abstract val digitalServiceActConfig: SASDigitalServiceActConfig?

    abstract var adCallTimeout: Long

    abstract val isConfigured: Boolean

    abstract var isCreativeFeedbackButtonDisplayed: Boolean

    abstract fun configure(context: Context)
}
