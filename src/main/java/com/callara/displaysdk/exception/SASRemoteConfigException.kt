package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when error occurs during remote config
 *
 */
class SASRemoteConfigException(message: String) : Exception(message)
