package com.callara.displaysdk.model.digitalserviceact

/**
 * Digital Service Act enum telling whether transparency data is sent to the publisher.
 */
enum class SASDigitalServiceActConfigDataToPub(val value: Int) {
    /** Transparency data must not be sent. */
    DO_NOT_SEND_TRANSPARENCY_DATA(0),

    /** Transparency data is optional. */
    OPTIONAL_TO_SEND_TRANSPARENCY_DATA(1),

    /** Transparency data must be sent. */
    SEND_TRANSPARENCY_DATA(2)
}
