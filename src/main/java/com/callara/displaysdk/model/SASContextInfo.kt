package com.callara.displaysdk.model

import com.callara.displaysdk.coresdkdisplay.network.SCSNetworkInfo
import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtilInterface
import com.callara.displaysdk.coresdkdisplay.util.SCSDeviceInfoInterface
import com.callara.displaysdk.coresdkdisplay.util.SCSLibraryInfoInterface
import com.callara.displaysdk.coresdkdisplay.util.identity.SCSIdentityInterface
import com.callara.displaysdk.util.SASLibraryInfoInterface

/**
 * A class that provides access to useful app or library information.
 */
class SASContextInfo(
    val libraryInfo: SASLibraryInfoInterface,
    val coreLibraryInfo: SCSLibraryInfoInterface,
    val deviceInfo: SCSDeviceInfoInterface,
    val identity: SCSIdentityInterface,
    val appUtil: SCSAppUtilInterface,
    val networkType: SCSNetworkInfo.NetworkType
)
