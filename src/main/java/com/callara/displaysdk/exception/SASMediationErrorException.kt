package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when the ad network[com.callara.mediationadapter.mediation.AdNetworkManagerInterface] fails with an internal error.
 *
 */
class SASMediationErrorException(message: String) : Exception(message)
