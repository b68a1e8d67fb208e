/*
 * Maps the active network's transports to a connection type, using the application context saved
 * by SCSUtil.initSDK.
 */
package com.callara.displaysdk.coresdkdisplay.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil

object SCSNetworkInfo {
    /**
     * The kinds of network connection.
     */
    enum class NetworkType(val value: Int) {
        NETWORK_CONNECTION_TYPE_UNKNOWN(-1),
        NETWORK_CONNECTION_TYPE_NONE(0),
        NETWORK_CONNECTION_TYPE_WIFI(1),
        NETWORK_CONNECTION_TYPE_CELLULAR(2)
    }

    /**
     * Returns the kind of the active network connection.
     */
    @JvmStatic
    fun getNetworkType(): NetworkType {
        // With no saved context or no connectivity service, the result is UNKNOWN, not NONE.
        val connectivityManager = SCSUtil.getLastKnownApplicationContext()
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NETWORK_CONNECTION_TYPE_UNKNOWN
        // The elvis applies to the try result. A SecurityException, such as a missing
        // network-state permission, returns UNKNOWN, while null capabilities (no active network)
        // return NONE.
        val capabilities = try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        } catch (e: SecurityException) {
            return NetworkType.NETWORK_CONNECTION_TYPE_UNKNOWN
        } ?: return NetworkType.NETWORK_CONNECTION_TYPE_NONE
        return when {
            // Wi-Fi is tested first, so a network with both transports reports WIFI. Other
            // transports, such as Ethernet, fall to UNKNOWN.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.NETWORK_CONNECTION_TYPE_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.NETWORK_CONNECTION_TYPE_CELLULAR
            else -> NetworkType.NETWORK_CONNECTION_TYPE_UNKNOWN
        }
    }
}
