package com.callara.displaysdk.ad.nativead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callara.displaysdk.R
import com.callara.displaysdk.model.SASNativeAdAssets

/**
 * Holds the view elements of the native ad assets and provides an easy way to bind a native ad asset to a view.
 *
 * There are 2 ways to create a native ad view binder:
 * - Use an existing custom or default view by setting the [layoutId] property.
 * - Pass a custom [layoutView] and use the function [Builder.setTitleTextViewId],[Builder.setBodyTextViewId],[Builder.setCallToActionButtonId],[Builder.setAdvertiserTextViewId],[Builder.setRatingBarId],[Builder.setIconContainerViewGroupId],[Builder.setMainViewContainerViewGroupId] to set the id of the native ad assets elements.
 *
 */
class SASNativeAdViewBinder private constructor(
    private val layoutId: Int?,
    private var layoutView: ViewGroup?,
    internal val titleTextViewId: Int?,
    internal val bodyTextViewId: Int?,
    internal val callToActionButtonId: Int?,
    internal val advertiserTextViewId: Int?,
    internal val ratingBarId: Int?,
    internal val iconContainerViewGroupId: Int?,
    internal val mainViewContainerViewGroupId: Int?,
    internal val customerFeedbackContainerViewId: Int?,
) {
    /**
     * Inflates layoutId on the first call and caches the result in layoutView, so every later call
     * returns that same ViewGroup. The default binders hide views on this instance, so binding
     * must go through this method to see those changes.
     */
    internal fun getLayout(context: Context): ViewGroup {
        val layout = layoutView
        if (layout == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Needs layoutId to be non-null whenever layoutView is null; the Builder constructors
            // always set exactly one of the two. The view is inflated with no parent and not
            // attached, so the root's layout_* attributes from the XML are not applied.
            val inflaterLayout = layoutInflater.inflate(layoutId!!, null, false) as ViewGroup
            // Without this cache, each call would inflate a fresh copy, and the visibility changes
            // made in the default binders would be lost.
            this@SASNativeAdViewBinder.layoutView = inflaterLayout
            return inflaterLayout
        }
        return layout
    }

    /**
     * Every asset id stays null unless its setter is called, so a binder can leave out any asset.
     */
    class Builder {
        private val layoutId: Int?
        private val layoutView: ViewGroup?
        private var titleTextViewId: Int? = null
        private var bodyTextViewId: Int? = null
        private var callToActionButtonId: Int? = null
        private var advertiserTextViewId: Int? = null
        private var ratingBarId: Int? = null
        private var iconContainerViewGroupId: Int? = null
        private var mainViewContainerViewGroupId: Int? = null
        private var customerFeedbackContainerViewGroupId: Int? = null

        /**
         * A caller-supplied view is used as is and never inflated; its asset ids must be set
         * through the setters.
         */
        constructor(layoutView: ViewGroup) {
            this.layoutView = layoutView
            this.layoutId = null
        }

        /**
         * The layout is inflated lazily by getLayout, on first use.
         */
        constructor(layoutId: Int) {
            this.layoutId = layoutId
            this.layoutView = null
        }

        /**
         * Set the title view identifier.
         */
        fun setTitleTextViewId(titleTextViewId: Int?) = apply {
            this.titleTextViewId = titleTextViewId
        }

        /**
         * Set the body view identifier.
         */
        fun setBodyTextViewId(bodyTextViewId: Int?) = apply {
            this.bodyTextViewId = bodyTextViewId
        }

        /**
         * Set the view identifier of the button.
         */
        fun setCallToActionButtonId(callToActionButtonId: Int?) = apply {
            this.callToActionButtonId = callToActionButtonId
        }

        /**
         * Set the view identifier of the advertiser label.
         */
        fun setAdvertiserTextViewId(advertiserTextViewId: Int?) = apply {
            this.advertiserTextViewId = advertiserTextViewId
        }

        /**
         * Set the view identifier of the [RatingBar]
         */
        fun setRatingBarId(ratingBarId: Int?) = apply {
            this.ratingBarId = ratingBarId
        }

        /**
         * Set the view identifier of the icon container.
         */
        fun setIconContainerViewGroupId(iconContainerViewGroupId: Int?) = apply {
            this.iconContainerViewGroupId = iconContainerViewGroupId
        }

        /**
         * Set the view identifier of the cover container.
         */
        fun setMainViewContainerViewGroupId(mainViewContainerViewGroupId: Int?) = apply {
            this.mainViewContainerViewGroupId = mainViewContainerViewGroupId
        }

        /**
         * Set the view identifier of the customer feedback container.
         */
        fun setCustomerFeedbackContainerViewGroupId(customerFeedbackContainerViewGroupId: Int?) = apply {
            this.customerFeedbackContainerViewGroupId = customerFeedbackContainerViewGroupId
        }

        /**
         * Build the [SASNativeAdViewBinder].
         */
        fun build() = SASNativeAdViewBinder(
            layoutId,
            layoutView,
            titleTextViewId,
            bodyTextViewId,
            callToActionButtonId,
            advertiserTextViewId,
            ratingBarId,
            iconContainerViewGroupId,
            mainViewContainerViewGroupId,
            customerFeedbackContainerViewGroupId,
        )

        /**
         * Because this is a companion object, these factories are called as
         * Builder.getSmallNativeAdViewBinder and Builder.getMediumNativeAdViewBinder.
         */
        companion object DefaultBinder {
            /**
             * Get the small native ad view binder that will be used to display the small template.
             * @param context The context.
             * @param nativeAdAssets the [SASNativeAdAssets] of the asset that will be displayed with the [SASNativeAdViewBinder].
             * @return [SASNativeAdViewBinder]
             */
            fun getSmallNativeAdViewBinder(context: Context, nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder {
                // An asset id is set only when that asset is non-null. The customer feedback
                // container is always set. Because getLayout runs inside apply, the returned
                // binder already holds a view inflated with this context.
                return Builder(R.layout.native_ad_small)
                    .setTitleTextViewId(
                        if (nativeAdAssets.title != null) R.id.title_textview else null
                    )
                    .setAdvertiserTextViewId(
                        if (nativeAdAssets.advertiser != null) R.id.advertiser_textview else null
                    )
                    .setRatingBarId(
                        if (nativeAdAssets.rating != null) R.id.rating_bar else null
                    )
                    .setCallToActionButtonId(
                        if (nativeAdAssets.callToAction != null) R.id.cta_button else null
                    )
                    .setIconContainerViewGroupId(
                        if (nativeAdAssets.iconImage != null) R.id.icon_container else null
                    )
                    .setCustomerFeedbackContainerViewGroupId(
                        R.id.customer_feedback_container_view
                    )
                    .build()
                    .apply {
                        // Hide the template views whose asset is missing
                        getLayout(context).apply {
                            // The template must contain every one of these ids. findViewById
                            // returns null for a missing id, and setting visibility on it then
                            // throws. GONE also frees the view's space, where INVISIBLE would keep
                            // it.
                            if (nativeAdAssets.title == null) findViewById<View>(R.id.title_textview).visibility = View.GONE
                            if (nativeAdAssets.advertiser == null) findViewById<View>(R.id.advertiser_textview).visibility = View.GONE
                            if (nativeAdAssets.rating == null) findViewById<View>(R.id.rating_bar).visibility = View.GONE
                            if (nativeAdAssets.callToAction == null) findViewById<View>(R.id.cta_button).visibility = View.GONE
                            if (nativeAdAssets.iconImage == null) findViewById<View>(R.id.icon_container).visibility = View.GONE
                        }
                    }
            }

            /**
             * Get the medium native ad view binder that will be used to display the medium template.
             * @param context The context.
             * @param nativeAdAssets the [SASNativeAdAssets] of the asset that will be displayed with the [SASNativeAdViewBinder].
             * @return [SASNativeAdViewBinder]
             */
            fun getMediumNativeAdViewBinder(context: Context, nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder {
                // Same as the small template, plus the body text and the cover container for
                // mainView.
                return Builder(R.layout.native_ad_medium)
                    .setTitleTextViewId(
                        if (nativeAdAssets.title != null) R.id.title_textview else null
                    )
                    .setAdvertiserTextViewId(
                        if (nativeAdAssets.advertiser != null) R.id.advertiser_textview else null
                    )
                    .setRatingBarId(
                        if (nativeAdAssets.rating != null) R.id.rating_bar else null
                    )
                    .setCallToActionButtonId(
                        if (nativeAdAssets.callToAction != null) R.id.cta_button else null
                    )
                    .setBodyTextViewId(
                        if (nativeAdAssets.body != null) R.id.body_textview else null
                    )
                    .setIconContainerViewGroupId(
                        if (nativeAdAssets.iconImage != null) R.id.icon_container else null
                    )
                    .setMainViewContainerViewGroupId(
                        if (nativeAdAssets.mainView != null) R.id.cover_container else null
                    )
                    .setCustomerFeedbackContainerViewGroupId(
                        R.id.customer_feedback_container_view
                    )
                    .build()
                    .apply {
                        // Hide the template views whose asset is missing
                        getLayout(context).apply {
                            // As in the small template, every id must exist in the medium layout,
                            // or setting visibility on the null result throws.
                            if (nativeAdAssets.title == null) findViewById<View>(R.id.title_textview).visibility = View.GONE
                            if (nativeAdAssets.advertiser == null) findViewById<View>(R.id.advertiser_textview).visibility = View.GONE
                            if (nativeAdAssets.rating == null) findViewById<View>(R.id.rating_bar).visibility = View.GONE
                            if (nativeAdAssets.callToAction == null) findViewById<View>(R.id.cta_button).visibility = View.GONE
                            if (nativeAdAssets.body == null) findViewById<View>(R.id.body_textview).visibility = View.GONE
                            if (nativeAdAssets.iconImage == null) findViewById<View>(R.id.icon_container).visibility = View.GONE
                            if (nativeAdAssets.mainView == null) findViewById<View>(R.id.cover_container).visibility = View.GONE
                        }
                    }
            }
        }
    }
}
