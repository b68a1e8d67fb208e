package com.callara.displaysdk.exception

/**
 * Exception that indicates a loaded html ad is invalid.
 *
 */
class SASInvalidHtmlAdException(message: String) : Exception(message)
