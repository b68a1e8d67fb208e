package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when an invalid format is used for loading or displaying a non native ad or an ad view that can not be
 * displayed by the [com.callara.displaysdk.network.SASAdRequest.Format] specified
 *
 */
class SASInvalidAdFormatException(message: String, val noAdUrl: String? = null) : Exception(message)
