package com.callara.displaysdk.coresdkdisplay.vast

/**
 * {@link SCSVastManagerInterface} interface to be implemented by source components to interact with the {@link SCSVastManager}
 */
interface SCSVastManagerInterface {
    @Throws(SCSVastTimeoutException::class, SCSVastParsingException::class)
    fun getNextAdInAdPod(timeout: Long): SCSVastAdInline?

    @Throws(SCSVastTimeoutException::class)
    fun getNextPassbackAd(timeout: Long): SCSVastAdInline?
}
