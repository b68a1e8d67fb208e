package com.callara.displaysdk.model.digitalserviceact

import com.callara.displaysdk.exception.SASInvalidDSAEnumValueException

/**
 * Digital Service Act ad render enum.
 */
enum class SASDigitalServiceActConfigAdRender(val value: Int) {
    /** Advertiser will not render the ad. */
    ADVERTISER_WILL_NOT_RENDER(0),

    /** Advertiser will render the ad. */
    ADVERTISER_WILL_RENDER(1);

    companion object {
        /**
         * Returns the [SASDigitalServiceActConfigAdRender] from a value.
         */
        fun adRenderFromValue(value: Int): SASDigitalServiceActConfigAdRender {
            // Matches on each constant's value, so renumbering a constant changes which input it
            // accepts.
            return when (value) {
                ADVERTISER_WILL_NOT_RENDER.value -> ADVERTISER_WILL_NOT_RENDER
                ADVERTISER_WILL_RENDER.value -> ADVERTISER_WILL_RENDER
                else -> {
                    // Other values throw rather than defaulting; callers parsing input must handle
                    // this.
                    throw SASInvalidDSAEnumValueException("The value '" + value + "' is not a valid AdRender enum value.")
                }
            }
        }
    }
}
