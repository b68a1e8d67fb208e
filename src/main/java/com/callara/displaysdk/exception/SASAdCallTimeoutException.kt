package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an ad call timed out.
 */
class SASAdCallTimeoutException(message: String) : Exception(message)
