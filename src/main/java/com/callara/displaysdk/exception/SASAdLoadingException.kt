package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an ad page failed to load.
 *
 */
class SASAdLoadingException(message: String) : Exception(message)
