package com.callara.displaysdk.model

import android.view.View

/**
 * The assets of a native ad.
 *
 * @property iconImage The icon, if any.
 * @property mainView The cover image or view, if any.
 */
data class SASNativeAdAssets(
    val title: String?,
    val body: String?,
    val callToAction: String?,
    val advertiser: String?,
    val rating: Double?,
    val iconImage: ViewAsset?,
    val mainView: ViewAsset?
) {
    /**
     * An image asset given by its URL, or a view.
     */
    data class ViewAsset(val view: View?, val url: String?, val width: Int?, val height: Int?)
}
