package com.callara.displaysdk.model

import com.callara.displaysdk.ad.nativead.SASNativeAdViewBinder

/**
 * You can use this class to customize the display of the ad.
 * @property nativeAdViewBinderFactory The [SASNativeAdViewBinder] factory to customize the Native ad view binding.
 */
data class SASAdAdapterCustomizationFactories(
    val nativeAdViewBinderFactory: ((SASNativeAdAssets) -> SASNativeAdViewBinder?)? = null
)
