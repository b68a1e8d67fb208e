package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when the ad response is not valid JSON.
 */
class SASJSONException(message: String) : Exception(message)
