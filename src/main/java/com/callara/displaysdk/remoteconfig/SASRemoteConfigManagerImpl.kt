/*
 * Turns the delegate manager's listener callbacks into one suspending call that either returns a
 * configuration or throws SASRemoteConfigException. The delegate comes from a replaceable factory,
 * so each call builds a fresh manager with its own listener. A rendezvous channel, shared only by
 * that listener and the waiting coroutine, carries the result. A failure callback, the timeout and
 * a late arrival all end in that channel being closed.
 */
package com.callara.displaysdk.remoteconfig

import android.content.Context
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfigManager
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfigManagerInterface
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfigManagerListener
import com.callara.displaysdk.exception.SASRemoteConfigException
import com.callara.displaysdk.util.SASConstants
import com.callara.displaysdk.util.SASLibraryInfo
import com.callara.displaysdk.util.SASLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Class to retrieve the SmartConfig file asynchronously.
 */
class SASRemoteConfigManagerImpl(
    private val context: Context,
    private val timeout: Long = 5000L,
    private val delegateRemoteConfigManagerFactory: ((Context, SCSRemoteConfigManagerListener) -> SCSRemoteConfigManagerInterface) =
        { context, listener -> SCSRemoteConfigManager(
            context,
            listener,
            context.resources.getIdentifier("sas_remote_config_url", "string", context.packageName).takeIf { it != 0 }?.let(context::getString) ?: "https://remote.display.example/api/config/VERSIONID_PLACEHOLDER/SITEID_PLACEHOLDER",
            null,
            SASLibraryInfo.databaseVersionId,
            SASConstants.RemoteConfig.DEFAULT_CONFIG
        ) }
) : SASRemoteConfigManager {

    /**
     * Fetch the remote configuration asynchronously.
     */
    override suspend fun getRemoteConfig(siteId: Long): SCSRemoteConfig {
        // Unbuffered channel: send suspends until receive takes the value.
        val channel = Channel<SCSRemoteConfig>()
        val remoteConfigListener = object : SCSRemoteConfigManagerListener {
            override fun onConfigurationFetched(remoteConfiguration: SCSRemoteConfig) {
                // The callback cannot suspend, so the send runs in a new coroutine.
                CoroutineScope(Dispatchers.Default)
                    .launch {
                        try {
                            // Throws if the channel was closed by timeout or failure; that is
                            // swallowed.
                            channel.send(remoteConfiguration)
                        } catch (exception: Exception) {
                            // Channel is closed, nothing to do.
                        }
                    }
            }
            override fun onConfigurationFetchFailed(e: Exception) {
                // Closing with the cause makes the pending receive throw it.
                channel.close(e)
            }
        }
        // The fetch starts only after the listener exists, so no callback is lost.
        delegateRemoteConfigManagerFactory(context, remoteConfigListener)
            .fetchRemoteConfiguration(siteId.toInt(), false)
        val remoteConfig = try {
            // With the default 5000 ms, a slow fetch makes withTimeout throw, and that is wrapped
            // below.
            withTimeout(timeout) {
                channel.receive()
            }
        } catch (exception: Exception) {
            // Closing lets any late send fail instead of staying suspended.
            channel.close()
            throw SASRemoteConfigException(exception.localizedMessage ?: "Cause : $exception")
        }
        // A newer SDK only logs warnings; the configuration is still returned.
        if (remoteConfig.smartConfig.latestSdkVersionId > SASLibraryInfo.databaseVersionId) {
            SASLog.logWarning("[DISPLAYSDK] Warning: a newer version of the SDK exists!")
            SASLog.logWarning("[DISPLAYSDK] Warning: ${remoteConfig.smartConfig.latestSdkMessage}")
        }
        return remoteConfig
    }
}
