package com.callara.displaysdk.coresdkdisplay.vast

/**
 * A verification script of an ad verification.
 */
class SCSVastAdVerificationResource(
    val type: Type,
    val uri: String,
    val apiFramework: String?,
    val isBrowserOptional: Boolean,
    val creativeType: String?
) {
    enum class Type { JAVASCRIPT }
}
