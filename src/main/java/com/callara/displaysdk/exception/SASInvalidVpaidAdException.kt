package com.callara.displaysdk.exception

/**
 * Exception that indicates a loaded Vpaid ad is invalid.
 *
 */
class SASInvalidVpaidAdException(message: String) : Exception(message)
