/*
 * Groups the display SDK's fixed values into nested objects by concern: ad call address and
 * timeout, click delays after an expand, MRAID bridge and command names, the remote config
 * endpoint and fallback, remote logging, and the VPAID player location. The MRAID bridge and VPAID
 * player are SCSProdUrl values built from a production and a development address plus
 * SASLibraryInfo.isDebug, which is false in SASLibraryInfo.
 */
package com.callara.displaysdk.util

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.util.SCSProdUrl

internal object SASConstants {

    object AdCall {
        const val DEFAULT_BASE_URL: String = "https://ads.example"
        const val GLOBAL_TIMEOUT: Long = 10000L //10s
    }

    object Lifecycle {
        /**
         * Per-placement delay before clicks are activated after an expand: zero for banners, 300
         * for interstitials.
         */
        object ClickActivationDelayAfterExpand {
            const val BANNER_DELAY: Long = 0L
            const val INTERSTITIAL_DELAY: Long = 300L
        }
    }

    object Mraid {
        val MRAID_BRIDGE_URL: SCSProdUrl = SCSProdUrl(
            "https://cdn.example/sdk/mraid/mraid3-bridge-1.0.min.js",
            "https://cdn-dev.example/sdk/mraid/mraid3-bridge-1.0.min.js",
            SASLibraryInfo.isDebug
        )
        const val MRAID_COMMAND_URL_SCHEME: String = "mraid"
        const val MRAID_SCRIPT_NAME: String = "mraid.js"
        const val MRAID_EXPAND_COMMAND_NAME: String = "expand"
        const val MRAID_CLOSE_COMMAND_NAME: String = "close"

        @SuppressWarnings("unused")
        const val MRAID_UNLOAD_COMMAND_NAME: String = "unload"

        /**
         * Each constant carries its lowercase string value separately from its enum name.
         */
        enum class PlacementType(val type: String) {
            INLINE("inline"),
            INTERSTITIAL("interstitial")
        }

        enum class Orientation(val value: String) {
            PORTRAIT("portrait"),
            LANDSCAPE("landscape")
        }
    }

    object RemoteConfig {
        const val END_POINT: String = "https://config.example/api/config/VERSIONID_PLACEHOLDER/SITEID_PLACEHOLDER"
        /**
         * Half of AdCall.GLOBAL_TIMEOUT (5000 against 10000).
         */
        const val TIMEOUT: Long = 5000L

        /**
         * Fallback configuration, whose nested SmartConfig uses the same base URL as
         * AdCall.DEFAULT_BASE_URL.
         */
        val DEFAULT_CONFIG = SCSRemoteConfig(
            10,
            null,
            SCSRemoteConfig.SmartConfig(
                0,
                "https://ads.example",
                SCSRemoteConfig.SmartConfig.AdCallParameters(
                    mapOf(),
                    mapOf("iabFrameworks" to listOf(1, 2, 3, 4, 5, 6, 7))
                ),
                -1,
                ""
            ),
            null,
            0,
            "-1"
        )
    }

    object RemoteLogging {
        const val CATEGORY: String = "displaysdk"
        const val DEFAULT_END_POINT: String = "https://http-intake.logs.datadoghq.eu/v1/input/DATADOG_API_KEY_PLACEHOLDER?&service=sdk&ddtags=display&ddsource=displaysdk"
    }

    object Vpaid {
        val VPAID_PLAYER_URL: SCSProdUrl = SCSProdUrl(
            "https://cdn.example/sdk/vpaid/vpaid-wrapper.20230424.html",
            "https://cdn-dev.example/sdk/vpaid/vpaid-wrapper.20230424.html",
            SASLibraryInfo.isDebug
        )
    }
}
