package com.callara.displaysdk.exception

/**
 * This exception is thrown/sent when the ad network[com.callara.mediationadapter.mediation.AdNetworkManagerInterface] has no fill.
 *
 */
class SASMediationNoFillException(message: String) : Exception(message)
