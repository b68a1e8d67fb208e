package com.callara.displaysdk.model.digitalserviceact

import com.callara.displaysdk.exception.SASInvalidDSAEnumValueException

/**
 * Digital Service Act publisher render enum.
 */
enum class SASDigitalServiceActConfigPubRender(val value: Int) {
    /** Publisher can not render the transparency information. */
    PUBLISHER_CAN_NOT_RENDER(0),

    /** Publisher could render it, depending on the advertiser's render. */
    PUBLISHER_COULD_RENDER(1),

    /** Publisher will render it. */
    PUBLISHER_WILL_RENDER(2);

    /**
     * Maps a received integer to its entry. For example, 2 gives PUBLISHER_WILL_RENDER. Any value
     * other than 0, 1 or 2 throws instead of falling back to a default.
     */
    companion object {
        /**
         * Returns the [SASDigitalServiceActConfigPubRender] from a value.
         */
        fun pubRenderFromValue(value: Int): SASDigitalServiceActConfigPubRender =
            values().firstOrNull { it.value == value }
                ?: throw SASInvalidDSAEnumValueException("The value '$value' is not a valid PubRender enum value.")
    }
}
