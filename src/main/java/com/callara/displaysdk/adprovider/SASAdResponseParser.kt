/*
 * Declares how the raw ad server response string becomes an SASAdResponse, given the remote logger
 * and whether DSA information is required.
 */
package com.callara.displaysdk.adprovider

import com.callara.displaysdk.model.SASAdResponse
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager

/**
 * Parses the ad server's response.
 */
internal interface SASAdResponseParser {
    fun parseResponse(rawAdResponse: String, remoteLoggerManager: SASRemoteLoggerManager, isDsaRequired: Boolean): SASAdResponse
}
