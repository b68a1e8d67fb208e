package com.callara.displaysdk.exception

/**
 * Exception that indicates a loaded parallax ad is invalid.
 *
 */
class SASInvalidParallaxAdException(message: String) : Exception(message)
