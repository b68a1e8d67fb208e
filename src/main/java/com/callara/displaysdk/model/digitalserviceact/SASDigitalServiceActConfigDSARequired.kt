package com.callara.displaysdk.model.digitalserviceact

/**
 * Digital Service Act required enum.
 */
enum class SASDigitalServiceActConfigDSARequired(val value: Int) {
    /** Transparency object is not required. */
    NOT_REQUIRED(0),

    /** Transparency object is supported. */
    SUPPORTED(1),

    /** Transparency object is required. */
    REQUIRED(2),

    /** Transparency object is required, and the publisher is an online platform. */
    REQUIRED_PUBLISHER_ONLINE_PLATFORM(3)
}
