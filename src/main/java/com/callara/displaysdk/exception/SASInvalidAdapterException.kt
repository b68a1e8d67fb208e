package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an invalid adapter is used
 *
 */
class SASInvalidAdapterException(message: String) : Exception(message)
