/*
 * Declares a suspending step that takes a list of ads and a remote logger manager and returns a
 * resulting list of ads.
 */
package com.callara.displaysdk.vast

import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager

internal interface SASVastProcessor {
    suspend fun processAdsIfNeeded(ads: List<SASAd>, remoteLoggerManager: SASRemoteLoggerManager): List<SASAd>
}
