/*
 * Builds a JSON object describing the SDK, app, device, network and consent state once, at
 * construction, and hands it out as the "sdk" log node. Enum arguments are stored by name, null
 * arguments are dropped, and keys are sorted so the order stays stable.
 */
package com.callara.displaysdk.coresdkdisplay.components.remotelogger.node

import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtil
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.coresdkdisplay.util.ccpastring.SCSCcpaString
import com.callara.displaysdk.coresdkdisplay.util.gppstring.SCSGppString
import com.callara.displaysdk.coresdkdisplay.util.identity.SCSIdentityInterface
import com.callara.displaysdk.coresdkdisplay.util.tcfstring.SCSTcfString
import org.json.JSONObject

/**
 * A log node describing the SDK, the app, the device and the consent.
 */
class SCSLogSDKNode(
    sdkId: String,
    sdkVersionName: String,
    sdkVersionCode: Int,
    bundleId: String?,
    coreSdkVersionName: String,
    appName: String?,
    appVersionName: String?,
    bundleIdOrPackage: String?,
    deviceName: String,
    osVersion: String,
    advertisingIdentifierType: SCSIdentityInterface.IdType,
    isLat: Boolean,
    universalAuctionId: String,
    appSetId: String,
    gppVersion: SCSGppString.GppVersion,
    hasGpc: Boolean,
    gppDataTransferObjectString: String,
    uspCaCompliance: Boolean,
    tcfVersion: SCSTcfString.TcfVersion,
    tcfv2ConsentString: String,
    tcfv2CmpBinarySchemaV2: Boolean,
    ccpaVersion: SCSCcpaString.CcpaVersion,
    networkType: Int,
    sdkImplementationType: SdkImplementationType,
    sdkTypeNode: String,
    primarySdkName: String?,
    primarySdkVersion: String?,
    sdkMediationAdapterVersion: String?,
    appFramework: SCSAppUtil.AppFramework? = null
) : SCSLogNode() {

    /**
     * Stored by name under the key "sdkImplementationType".
     */
    enum class SdkImplementationType { PRIMARY, SECONDARY }

    /**
     * filterValues removes null entries, so a missing appName, bundleId or appFramework leaves no
     * key at all rather than a JSON null. The sorted map then orders the keys, for example
     * "advertisingIdentifierType" before "appFramework". The sdkTypeNode argument is stored under
     * the key "sdkType".
     */
    private val jsonNode: JSONObject = SCSUtil.mapToSortedJSONObject(
        mapOf(
            "sdkId" to sdkId, "sdkVersionName" to sdkVersionName, "sdkVersionCode" to sdkVersionCode,
            "bundleId" to bundleId, "coreSdkVersionName" to coreSdkVersionName, "appName" to appName,
            "appVersionName" to appVersionName, "bundleIdOrPackage" to bundleIdOrPackage, "deviceName" to deviceName,
            "osVersion" to osVersion, "advertisingIdentifierType" to advertisingIdentifierType.name, "isLat" to isLat,
            "universalAuctionId" to universalAuctionId, "appSetId" to appSetId, "gppVersion" to gppVersion.name,
            "hasGpc" to hasGpc, "gppDataTransferObjectString" to gppDataTransferObjectString,
            "uspCaCompliance" to uspCaCompliance, "tcfVersion" to tcfVersion.name, "tcfv2ConsentString" to tcfv2ConsentString,
            "tcfv2CmpBinarySchemaV2" to tcfv2CmpBinarySchemaV2, "ccpaVersion" to ccpaVersion.name,
            "networkType" to networkType, "sdkImplementationType" to sdkImplementationType.name, "sdkType" to sdkTypeNode,
            "primarySdkName" to primarySdkName, "primarySdkVersion" to primarySdkVersion,
            "sdkMediationAdapterVersion" to sdkMediationAdapterVersion, "appFramework" to appFramework?.value
        ).filterValues { it != null }
    )

    override fun getName(): String = "sdk"

    /**
     * Returns the same object on each call, so changes a caller makes to it are seen by later
     * callers.
     */
    override fun getJSONObject(): JSONObject = jsonNode
}
