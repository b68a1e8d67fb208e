package com.callara.displaysdk.coresdkdisplay.components.remoteconfig

/**
 * The configuration the ad server gives a site.
 *
 * @property ttl How long (s) the configuration holds.
 * @property loggerConfig The remote logger configuration, if any.
 * @property smartConfig Where and how to make the ad calls.
 * @property creativeFeedbackConfig The creative feedback configuration, if any.
 * @property siteId The site the configuration was fetched for (0 for the default one).
 * @property configVersion The version of the configuration ("-1" for the default one).
 */
data class SCSRemoteConfig(
    val ttl: Int,
    val loggerConfig: LoggerConfig?,
    val smartConfig: SmartConfig,
    val creativeFeedbackConfig: CreativeFeedbackConfig?,
    val siteId: Int,
    val configVersion: String
) {
    /**
     * The IAB frameworks of the "iabFrameworks" POST parameter, comma-separated, if any.
     */
    val iabFrameworksIfAny: String?
        get() = (smartConfig.adCallAdditionalParameters?.postParameters?.get("iabFrameworks") as? List<*>)
            ?.joinToString(",")

    /**
     * As parsed by SCSRemoteConfigManager: adCallBaseUrl has its trailing slashes trimmed,
     * networkId is 0 and latestSdkVersionId -1 when absent, and latestSdkMessage is empty when
     * absent.
     */
    data class SmartConfig(
        val networkId: Int,
        val adCallBaseUrl: String,
        val adCallAdditionalParameters: AdCallParameters?,
        val latestSdkVersionId: Int,
        val latestSdkMessage: String
    ) {
        /**
         * Parameters added to every ad call, to its URL ([getParameters]) and to its JSON body ([postParameters]).
         */
        data class AdCallParameters(
            val getParameters: Map<String, Any?>,
            val postParameters: Map<String, Any?>
        )
    }

    /**
     * @property endPoint Where the remote logs go.
     */
    data class LoggerConfig(val endPoint: String)

    /**
     * @property endPoint Where the creative feedback logs go.
     */
    data class CreativeFeedbackConfig(val endPoint: String)
}
