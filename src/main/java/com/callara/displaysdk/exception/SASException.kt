package com.callara.displaysdk.exception

/**
 * The exception passed to the listeners when an ad can not be loaded or shown.
 *
 * @property type The kind of failure.
 * @param customMessage A message describing the failure, the type name when null.
 * @param cause The underlying exception (e.g. [SASNoAdException]), if any.
 */
class SASException(
    val type: Type,
    customMessage: String? = null,
    cause: Throwable? = null
) : Exception(customMessage ?: type.name, cause) {

    enum class Type {
        /** The ad server has no ad for this placement. */
        NO_AD,

        /** The ad call or the ad loading took too long. */
        TIMEOUT,

        /** The ad call failed on the network. */
        NETWORK_ERROR,

        /** The ad could not be loaded (invalid response, adapter or rendering failure). */
        AD_LOADING_ERROR,

        /** An ad is already loading. */
        PENDING_AD_LOADING,

        /** The ad could not be shown. */
        FAILED_TO_SHOW,

        /** Any other failure. */
        UNKNOWN_ISSUE
    }

    /**
     * With no message given, this prints "SASException(NO_AD): NO_AD".
     */
    override fun toString(): String = "SASException($type): $message"
}
