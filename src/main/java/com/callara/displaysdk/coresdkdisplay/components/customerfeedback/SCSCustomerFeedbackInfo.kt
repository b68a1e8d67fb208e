package com.callara.displaysdk.coresdkdisplay.components.customerfeedback

import com.callara.displaysdk.coresdkdisplay.util.identity.SCSIdentityInterface

/**
 * What a feedback log tells about the reported ad and the SDK that showed it.
 */
data class SCSCustomerFeedbackInfo(
    val siteId: Long,
    val pageIdOrName: String,
    val formatId: Long,
    val keywordTargeting: String?,
    val formatType: Int,
    val networkId: Long,
    val insertionId: String?,
    val extraParameters: Map<String, *>?,
    val sdkName: String,
    val sdkVersion: String,
    val sdkVersionId: Int,
    val identity: SCSIdentityInterface,
    val isPrimarySdk: Boolean,
    val primarySdkName: String?,
    val primarySdkVersion: String?,
    val mediationAdapterVersion: String?
)
