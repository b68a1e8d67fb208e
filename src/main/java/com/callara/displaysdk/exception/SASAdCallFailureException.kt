package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an ad call failed.
 */
class SASAdCallFailureException(message: String) : Exception(message)
