/*
 * Satisfies SASRemoteLoggerManager with methods whose bodies are all empty, so callers can
 * configure it, set the current ad context and report each stage of an ad's life without any
 * effect. The three constructor parameters are plain parameters, not properties, so nothing is
 * kept from them and the instance carries no state. No call depends on an earlier one, so any
 * order of calls behaves the same, including log calls made before configure.
 */
package com.callara.displaysdk.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.remotelogger.node.SASLogMediaNode
import com.callara.displaysdk.util.SASConfigurationInterface

/**
 * The remote logger manager of this build: it logs nothing remotely.
 */
internal class SASRemoteLoggerManagerImpl(
    formatType: SASAdFormatType,
    sdkContextInfo: SASContextInfo,
    sasConfiguration: SASConfigurationInterface
) : SASRemoteLoggerManager {
    /**
     * The logger config, network id, base URL and bidding flag are all dropped, so a null config
     * needs no handling here.
     */
    override fun configure(loggerConfig: SCSRemoteConfig.LoggerConfig?, networkId: Long, adCallBaseUrl: String?, isInappBidding: Boolean) {}
    override fun setCurrentChannelType(channelType: SASRemoteLogger.ChannelType?) {}
    override fun setCurrentAdExtraParameters(extraParameters: Map<String, *>?) {}
    override fun setCurrentAdAdapterClassName(adapterClassName: String?) {}
    override fun setCurrentAdFormatType(adFormatType: SASAdFormatType?) {}
    override fun setCurrentBiddingResponseDate(responseDate: Long) {}
    override fun setCurrentMediationParameters(mediationParameters: SASRemoteLoggerManager.MediationParameters?) {}
    override fun adCallDidStart(adPlacement: SASAdPlacement?, adCallUrlString: String?, adCallPostParameters: Map<String, Any?>?) {}
    override fun logAdCallDidFinish(responseString: String?, isNoAd: Boolean) {}
    override fun logAdCallError(exception: Exception?) {}
    override fun logAdCallTimeout(exception: Exception?) {}
    override fun logAdLoadingTimeout(exception: Exception?) {}
    override fun logJsonParsingError(exception: Exception?) {}
    override fun logAdLoadingSuccess() {}
    override fun adRenderingDidStart(adPlacement: SASAdPlacement?) {}
    override fun logInvalidAdAdapterError(exception: Exception?) {}
    override fun logMediationError(exception: Exception?) {}
    override fun logInvalidFormatError(actualFormatType: SASAdFormatType?) {}
    override fun logAdLoadingError(exception: Exception?) {}
    override fun logAdShow() {}
    override fun logAdClicked() {}
    override fun mediaStartLoading() {}
    /**
     * Media details such as bitrate, size and duration are discarded, so zero or negative values
     * pass without checks.
     */
    override fun logMediaDidLoad(
        mediaType: SASLogMediaNode.MediaType?,
        containerType: SASLogMediaNode.ContainerType?,
        mediaUrl: String?,
        bitrate: Long,
        width: Long,
        height: Long,
        duration: Long
    ) {}
    /**
     * The signature requires a non-null VastError, while the URL and XML may be null; all three
     * are ignored.
     */
    override fun logVastError(vastError: SCSVastConstants.VastError, vastUrl: String?, vastXml: String?) {}
}
