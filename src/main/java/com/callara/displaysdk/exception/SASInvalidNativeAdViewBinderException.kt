package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an invalid [com.callara.displaysdk.nativead.SASNativeAdViewBinder] is used
 *
 */
class SASInvalidNativeAdViewBinderException(message: String) : Exception(message)
