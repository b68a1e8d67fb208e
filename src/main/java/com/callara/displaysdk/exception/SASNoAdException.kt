package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when no ad page is returned.
 *
 */
class SASNoAdException(message: String) : Exception(message)
