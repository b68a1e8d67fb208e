package com.callara.displaysdk.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSOpenMeasurementRemoteLogger
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSVastErrorRemoteLogger
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.remotelogger.node.SASLogMediaNode

/**
 * Interface used to log remote tag manager
 */
interface SASRemoteLoggerManager : SCSOpenMeasurementRemoteLogger, SCSVastErrorRemoteLogger {

    /**
     * A data class, so two instances with the same four strings are equal. All four fields are
     * non-null, so a caller missing one value must still supply a string.
     */
    data class MediationParameters(val sdkName: String, val sdkVersion: String, val adapterVersion: String, val adapterClassname: String)

    /**
     * Configure the remote logger manager
     * @param loggerConfig The logger config
     * @param networkId The network ID
     * @param adCallBaseUrl The ad call url configured with eventual site/page differences
     * @param isInappBidding Indicate if the current request will use the in app bidding or not
     */
    fun configure(loggerConfig: SCSRemoteConfig.LoggerConfig?, networkId: Long, adCallBaseUrl: String?, isInappBidding: Boolean)

    /**
     * Sets the current channel type
     *
     * @param channelType The current channel type
     */
    fun setCurrentChannelType(channelType: SASRemoteLogger.ChannelType?)

    /**
     * Sets the current ad extra parameters used for mediation
     *
     * @param extraParameters The current ad extra parameters used for mediation
     */
    fun setCurrentAdExtraParameters(extraParameters: Map<String, *>?)

    /**
     * Sets the current ad adapter class name for mediation
     *
     * @param adapterClassName The current ad adapter class name for mediation
     */
    fun setCurrentAdAdapterClassName(adapterClassName: String?)

    /**
     * Set the current ad format type
     *
     * @param adFormatType The current ad format type
     */
    fun setCurrentAdFormatType(adFormatType: SASAdFormatType?)

    /**
     * Set the current bidding response timestamp
     *
     * @param responseDate The bidding response timestamp
     */
    fun setCurrentBiddingResponseDate(responseDate: Long)

    /**
     * Set the current mediation parameters metrics
     * @param mediationParameters a instance of MediationParameters
     */
    fun setCurrentMediationParameters(mediationParameters: MediationParameters?)

    /**
     * Ad Calls
     */
    fun adCallDidStart(adPlacement: SASAdPlacement?, adCallUrlString: String?, adCallPostParameters: Map<String, Any?>?)

    /**
     * Logs an ad call did finish
     */
    fun logAdCallDidFinish(responseString: String?, isNoAd: Boolean)

    /**
     * Logs an ad call error
     */
    fun logAdCallError(exception: Exception?)

    /**
     * Logs an ad call timeout
     */
    fun logAdCallTimeout(exception: Exception?)

    /**
     * Logs an ad loading timeout
     */
    fun logAdLoadingTimeout(exception: Exception?)

    /**
     * Logs a JSON parsing error
     */
    fun logJsonParsingError(exception: Exception?)

    /**
     * Logs an ad loading success
     */
    fun logAdLoadingSuccess()

    /**
     * Ad Management
     */
    fun adRenderingDidStart(adPlacement: SASAdPlacement?)

    /**
     * Logs an adapter invalid error
     */
    fun logInvalidAdAdapterError(exception: Exception?)

    /**
     * Logs a mediation error
     */
    fun logMediationError(exception: Exception?)

    /**
     * Logs a format invalid error
     */
    fun logInvalidFormatError(actualFormatType: SASAdFormatType?)

    /**
     * Logs an ad loading error
     */
    fun logAdLoadingError(exception: Exception?)

    /**
     * Logs an ad show
     */
    fun logAdShow()

    /**
     * Logs an ad "clicked"
     */
    fun logAdClicked()

    /**
     * Media Management
     */
    fun mediaStartLoading()
    /**
     * mediaType, containerType and mediaUrl may be null. bitrate, width, height and duration are
     * non-null Longs, so a caller must pass a number even when the value is not known.
     */
    fun logMediaDidLoad(
        mediaType: SASLogMediaNode.MediaType?,
        containerType: SASLogMediaNode.ContainerType?,
        mediaUrl: String?,
        bitrate: Long,
        width: Long,
        height: Long,
        duration: Long
    )
}
