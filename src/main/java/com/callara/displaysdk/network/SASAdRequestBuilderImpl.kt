/*
 * Assembles an ad call: the query parameters that go into the URL, and a map of POST parameters
 * for the request body. buildUrl starts from the remote config's base URL and appends the ad call
 * path. It then appends the GET parameters, sorted by key, with each value URL-encoded. Both
 * parameter methods first copy the extra parameters from the remote config and then write the
 * default keys, so a default key wins on a clash. The identity's consent state decides whether the
 * targeting string gets a rejection marker and whether user IDs go into the POST map.
 */
package com.callara.displaysdk.network

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.network.SCSNetworkInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSUrlUtil
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.util.extension.toStringStringMap

import org.json.JSONArray
import org.json.JSONException

class SASAdRequestBuilderImpl(
    private val adRequestInfo: SASAdRequestInfo,
    private val contextInfo: SASContextInfo,
    private val remoteConfig: SCSRemoteConfig
) : SASAdRequestBuilder {

    /**
     * Returns a read-only copy; optional values that are null (supply chain, TCF and CCPA strings,
     * bidding currency) are left out entirely rather than sent empty.
     */
    internal fun buildGetParameters(): Map<String, String> {
        val params = mutableMapOf<String, String>()

        // Extra GET parameters from the remote config are converted to strings and put first, so
        // any default set below replaces a value under the same key.
        remoteConfig
            .smartConfig
            .adCallAdditionalParameters
            ?.getParameters
            ?.let { params.putAll(it.toStringStringMap())}

        // Default parameters
        params[GetParameterKeys.SITE_ID] = adRequestInfo.adPlacement.siteId.toString()
        params[GetParameterKeys.PAGE_ID] = adRequestInfo.adPlacement.pageId.toString()
        params[GetParameterKeys.FORMAT_ID] = adRequestInfo.adPlacement.formatId.toString()

        // A null keyword targeting becomes an empty string so that the consent marker can still be
        // appended below.
        var targeting = adRequestInfo.adPlacement.keywordTargeting.orEmpty()

        adRequestInfo.adPlacement.supplyChainObjectString?.let {
            params[GetParameterKeys.SUPPLY_CHAIN_OBJECT] = it
        }

        // Only a false result adds the marker, with a ";" only when targeting already has content:
        // "sport=1" becomes "sport=1;consent=rejected", and an empty string becomes
        // "consent=rejected".
        if (contextInfo.identity.canSendIDs() == false) {
            val separator = if (targeting.isNotEmpty()) ";" else ""
            targeting += "${separator}consent=rejected"
        }
        params[GetParameterKeys.TARGETING] = targeting

        params[GetParameterKeys.VISIT] = "M"
        // Defaults to the request info's creation time in milliseconds, so one request info object
        // always yields the same timestamp.
        params[GetParameterKeys.TIMESTAMP] = adRequestInfo.timestamp
        params[GetParameterKeys.VIDEO_CLIENT_TECHNOLOGY] = "4"
        params[GetParameterKeys.VIDEO_REVISION_NUMBER] = contextInfo.libraryInfo.version

        contextInfo.identity.tcfString?.let { params[GetParameterKeys.GDPR_CONSENT] = it.tcfString }
        contextInfo.identity.ccpaString?.let { params[GetParameterKeys.US_PRIVACY] = it.ccpaString }
        // A bidding currency turns on the in-app bidding flag and sends the currency together;
        // without one, neither key is set.
        adRequestInfo.biddingCurrency?.let {
            params[GetParameterKeys.SUPPLY_INAPP_BIDDING] = "1"
            params[GetParameterKeys.CURRENCY] = it.toString()
        }

        return params.toMap()
    }

    @Throws(JSONException::class)
    override fun buildPostParameters(): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()

        // Extra POST parameters from the remote config are copied unchanged, and the defaults
        // below overwrite any clashing key.
        remoteConfig
            .smartConfig
            .adCallAdditionalParameters
            ?.postParameters
            ?.let { params.putAll(it) }

        // Default parameters
        params[PostParameterKeys.APP_NAME] = contextInfo.appUtil.appName
        params[PostParameterKeys.BUNDLE_ID] = contextInfo.appUtil.packageName
        params[PostParameterKeys.SDK_VERSION_ID] = contextInfo.libraryInfo.databaseVersionId
        params[PostParameterKeys.PLATFORM] = contextInfo.libraryInfo.platformName
        params[PostParameterKeys.SDK_VERSION] = contextInfo.libraryInfo.version
        params[PostParameterKeys.SDK_REVISION_NUMBER] = contextInfo.libraryInfo.revision
        params["csdkrev"] = contextInfo.coreLibraryInfo.revision
        // Every network type other than wifi, including an unknown one, is reported as "cell".
        params[PostParameterKeys.CONNECTION_TYPE] =
            when (contextInfo.networkType) {
                SCSNetworkInfo.NetworkType.NETWORK_CONNECTION_TYPE_WIFI -> "wifi"
                else -> "cell"
            }
        params[PostParameterKeys.LANGUAGE] = contextInfo.deviceInfo.localeLanguage

        // Sent as true when tracking is not limited, and false when it is.
        params["tracking"] = contextInfo.identity.isTrackingLimited.not()

        contextInfo.identity.gppString?.let {
            params[PostParameterKeys.GPP_STRING] = it.gppString
            params[PostParameterKeys.GPP_SID] = it.gppSidString
        }

        // User IDs are added only when canSendIDs is true, and each missing ID is skipped on its
        // own.
        if (contextInfo.identity.canSendIDs() == true) {
            contextInfo.identity.customId?.let {
                params["uid"] = it
            }

            contextInfo.identity.advertisingId?.let {
                params["ifa"] = it
            }
        }

        // Audiences whose toJSONObject returns null are dropped, and if none remain the key is
        // omitted instead of being sent as an empty array.
        adRequestInfo.adPlacement.sellerDefinedAudiences?.let { sellerDefinedAudiences ->
            sellerDefinedAudiences.mapNotNull { it.toJSONObject() }
                .takeIf { it.isNotEmpty() }
                ?.let {
                    params[PostParameterKeys.SELLER_DEFINED_AUDIENCE] = JSONArray(it)
                }
        }

        // Follows the same filtering as the audiences: null objects are dropped, and the key is
        // omitted when the list ends up empty.
        adRequestInfo.adPlacement.sellerDefinedContents?.let { sellerDefinedContents ->
            sellerDefinedContents.mapNotNull { it.toJSONObject() }
                .takeIf { it.isNotEmpty() }
                ?.let {
                    params[PostParameterKeys.SELLER_DEFINED_CONTENT] = JSONArray(it)
                }
        }

        adRequestInfo.dsaConfig?.let {
            params[PostParameterKeys.DIGITAL_SERVICE_ACT] = it.toJSONObject()
        }

        // Longitude and latitude are added only when a location is present.
        adRequestInfo.location?.let {
            params["longitude"] = it.longitude
            params["latitude"] = it.latitude
        }

        return params.toMap()
    }

    /**
     * Sorting the keys makes the URL deterministic; for example, siteid=1 and pgid=2 produce base
     * + "/ac?pgid=2&siteid=1".
     */
    override fun buildUrl(): String {
        val builder = StringBuilder(remoteConfig.smartConfig.adCallBaseUrl)

        builder.append(AD_CALL_PATH)

        val params = buildGetParameters()
        for (key in params.keys.sorted()) {
            val value = params[key] ?: continue
            builder.append(key)
            builder.append("=")
            builder.append(SCSUrlUtil.urlEncode(value))
            builder.append("&")
        }
        // The GET map always holds the default keys, so at least one pair was written and the last
        // character is always the trailing "&" that gets dropped.
        var serverRequestUrl = builder.toString()

        //Remove last "&"
        serverRequestUrl = serverRequestUrl.substring(0, serverRequestUrl.length - 1)

        return serverRequestUrl
    }

    companion object {
        // Path to ad call with {ac service} and {parameters}
        const val AD_CALL_PATH = "/ac?"

        object PostParameterKeys {
            const val APP_NAME = "appname"
            const val BUNDLE_ID = "bundleid"
            const val SDK_VERSION_ID = "sdkversionid"
            const val PLATFORM = "platform"
            const val SDK_VERSION = "version"
            const val SDK_REVISION_NUMBER = "rev"
            const val CONNECTION_TYPE = "connexion"
            const val LANGUAGE = "language"
            const val GPP_STRING = "gpp"
            const val GPP_SID = "gpp_sid"
            const val SELLER_DEFINED_AUDIENCE = "sda"
            const val SELLER_DEFINED_CONTENT = "sdc"
            const val DIGITAL_SERVICE_ACT = "dsa"
        }

        object GetParameterKeys {
            const val SITE_ID = "siteid"
            const val PAGE_ID = "pgid"
            const val FORMAT_ID = "fmtid"
            const val TARGETING = "tgt"
            const val SUPPLY_CHAIN_OBJECT = "schain"
            const val VISIT = "visit"
            const val TIMESTAMP = "tmstp"
            const val VIDEO_CLIENT_TECHNOLOGY = "vct"
            const val VIDEO_REVISION_NUMBER = "vrn"
            const val GDPR_CONSENT = "gdpr_consent"
            const val US_PRIVACY = "us_privacy"
            const val SUPPLY_INAPP_BIDDING = "sib"
            const val CURRENCY = "ccy"
        }
    }
}
