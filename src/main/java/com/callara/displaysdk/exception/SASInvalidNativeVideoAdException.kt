package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an invalid native ad video is loaded
 *
 */
class SASInvalidNativeVideoAdException(message: String) : Exception(message)
