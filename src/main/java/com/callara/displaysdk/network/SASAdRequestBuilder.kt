package com.callara.displaysdk.network

/**
 * Builds an ad call: its URL and the parameters of its JSON body.
 */
interface SASAdRequestBuilder {
    /**
     * The full URL of the ad call.
     */
    fun buildUrl(): String

    /**
     * Parameter values may be null.
     */
    fun buildPostParameters(): Map<String, Any?>
}
