package com.callara.displaysdk.exception

/**
 * Exception that indicates a loaded mediation ad is invalid.
 *
 */
class SASInvalidMediationAdException(message: String) : Exception(message)
