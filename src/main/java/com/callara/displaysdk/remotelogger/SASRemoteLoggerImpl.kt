/*
 * Sends a remote log with two context nodes attached: one for the current ad call and one for the
 * SDK, app, device and privacy consent state. The log method builds the ad node from its arguments
 * and the configured ad call timeout. It then reads the GPP, TCF and CCPA consent objects from the
 * context identity, using defaults for any that are absent, and picks a primary or secondary
 * implementation type. Both nodes go to the inherited SCSRemoteLogger log. The context info and
 * configuration are read again on every call, so each log reflects their state at that moment.
 */
package com.callara.displaysdk.remotelogger

import android.os.Build
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLog
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLogger
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogSDKNode
import com.callara.displaysdk.coresdkdisplay.network.SCSNetworkInfo
import com.callara.displaysdk.coresdkdisplay.util.ccpastring.SCSCcpaString
import com.callara.displaysdk.coresdkdisplay.util.gppstring.SCSGppString
import com.callara.displaysdk.coresdkdisplay.util.tcfstring.SCSTcfString
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.remotelogger.node.SASLogSmartNode
import com.callara.displaysdk.util.SASConfigurationInterface

/**
 * Remote logger implementation
 */
class SASRemoteLoggerImpl(
    private val contextInfo: SASContextInfo,
    private val sdkConfiguration: SASConfigurationInterface
) : SCSRemoteLogger(LOGGING_BASE_URL, LIBRARY_NAME), SASRemoteLogger {

    /**
     * Both constants are passed to the SCSRemoteLogger constructor in the class header, so they
     * set where the logs are sent and which library name they carry.
     */
    companion object {
        const val LIBRARY_NAME = "displaysdk"
        const val LOGGING_BASE_URL = "https://http-intake.logs.datadoghq.eu/v1/input/<DATADOG_CLIENT_TOKEN>?&service=sdk&ddtags=display&ddsource=displaysdk"
    }

    /**
     * Each call builds fresh nodes and keeps no state between calls. The ad node comes first in
     * the list handed to the superclass and the SDK node second.
     */
    override fun log(
        log: SCSRemoteLog,
        networkId: Long,
        adPlacement: SASAdPlacement?,
        expectedFormatType: SASAdFormatType?,
        actualFormatType: SASAdFormatType?,
        extraParameters: Map<String?, Any?>?,
        adAdapterClassName: String?,
        channelType: SASRemoteLogger.ChannelType,
        isInappBidding: Boolean
    ) {

        // Together with the caller's values, the ad call timeout is taken from the SDK
        // configuration as it stands when log is called.
        val logMediaNode = SASLogSmartNode(
            networkId = networkId,
            channelType = channelType,
            isInappBidding = isInappBidding,
            configTimeOut = sdkConfiguration.adCallTimeout,
            adPlacement = adPlacement,
            expectedFormatType = expectedFormatType,
            actualFormatType = actualFormatType,
            extraParameters = extraParameters,
            adAdapterName = adAdapterClassName
        )

        // These vals have no initializer, so the let and run branches below must each assign all
        // four exactly once. A new consent field has to be set in both branches.
        val gppVersion: SCSGppString.GppVersion
        val gppString: String
        val gppSid: String
        val gppValid: Boolean

        // Checking status and information from GPP string
        contextInfo.identity.gppString?.let {
            // The let block ends in an assignment and returns Unit, never null, so the run branch
            // below runs only when the identity has no GPP string.
            gppString = it.gppString
            gppSid = it.gppSidString
            gppVersion = it.version
            gppValid = it.isValid
        } ?: run {
            // Set default values
            gppVersion = SCSGppString.GppVersion.GPP_V_UNKNOWN
            // With no GPP string, the log sends an empty string and section id, an unknown version
            // and not valid.
            gppString = ""
            gppSid = ""
            gppValid = false
        }

        // TCF follows the same pattern as GPP: take the values from the identity's object if
        // present, otherwise use defaults.
        val tcfString: String
        val tcfValid: Boolean
        val tcfVersion: SCSTcfString.TcfVersion
        // Checking status and information from TCF string
        contextInfo.identity.tcfString?.let {
            tcfString = it.tcfString
            tcfValid = it.isValid
            tcfVersion = it.version
        } ?: run {
            tcfVersion = SCSTcfString.TcfVersion.TCF_VERSION_UNKNOWN
            tcfString = ""
            tcfValid = false
        }

        // CCPA also follows the GPP pattern, with defaults of an empty string, not valid and
        // unknown version.
        val ccpaString: String
        val ccpaValid: Boolean
        val ccpaVersion: SCSCcpaString.CcpaVersion
        // Checking status and information from CCPA string
        contextInfo.identity.ccpaString?.let {
            ccpaString = it.ccpaString
            ccpaValid = it.isValid
            ccpaVersion = it.version
        } ?: run {
            ccpaVersion = SCSCcpaString.CcpaVersion.CCPA_VERSION_UNKNOWN
            ccpaString = ""
            ccpaValid = false
        }

        // A non-null secondaryImplementationInfo means SECONDARY, and its primary SDK name, SDK
        // version and adapter version are logged. Otherwise all three are null.
        val sdkImplementationType = if (sdkConfiguration.secondaryImplementationInfo == null) {
            SCSLogSDKNode.SdkImplementationType.PRIMARY
        } else {
            SCSLogSDKNode.SdkImplementationType.SECONDARY
        }

        // The arguments are positional, so their order must match the SCSLogSDKNode constructor
        // exactly. The fourth argument is always null here.
        val sdkNode: SCSLogSDKNode = SCSLogSDKNode(
            contextInfo.libraryInfo.name,
            contextInfo.libraryInfo.version,
            contextInfo.libraryInfo.databaseVersionId,
            null,
            contextInfo.coreLibraryInfo.version,
            contextInfo.appUtil.appName,
            contextInfo.appUtil.appVersion,
            contextInfo.appUtil.packageName,
            Build.MODEL,
            Build.VERSION.RELEASE,  // device OS version
            contextInfo.identity.idType,
            contextInfo.identity.isTrackingLimited,
            gppString,
            gppSid,
            gppVersion,
            gppValid,
            tcfString,
            tcfValid,
            tcfVersion,
            ccpaString,
            ccpaValid,
            ccpaVersion,
            SCSNetworkInfo.networkType.value,
            sdkImplementationType,
            contextInfo.deviceInfo.deviceType,
            sdkConfiguration.secondaryImplementationInfo?.primarySdkName,
            sdkConfiguration.secondaryImplementationInfo?.primarySdkVersion,
            sdkConfiguration.secondaryImplementationInfo?.mediationAdapterVersion,
            contextInfo.appUtil.appFramework
        )

        // Log with super
        super.log(log, listOf(logMediaNode, sdkNode))
    }
}
