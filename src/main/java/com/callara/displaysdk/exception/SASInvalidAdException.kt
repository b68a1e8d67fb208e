package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an invalid ad is loaded
 *
 */
class SASInvalidAdException(message: String, val noAdUrl: String? = null) : Exception(message)
