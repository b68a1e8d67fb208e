package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when [com.callara.displaysdk.network.SASAdRequest] has an
 * invalid value for [com.callara.displaysdk.ext.AdSession.setDsaInformation]
 */
class SASInvalidDSAEnumValueException(message: String) : Exception(message)
