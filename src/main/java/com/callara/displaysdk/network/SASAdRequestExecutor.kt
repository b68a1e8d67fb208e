/*
 * Suspending contract that sends an ad call with POST parameters and returns a string.
 */
package com.callara.displaysdk.network

internal interface SASAdRequestExecutor {
    suspend fun executeAdCall(url: String, postParameters: Map<String, Any?>): String
}
