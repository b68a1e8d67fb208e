package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an ad page timed out.
 *
 */
class SASAdLoadingTimeoutException(message: String) : Exception(message)
