/*
 * Logs under the SDK name, passing SASLibraryInfo.isDebug as its debug flag.
 */
package com.callara.displaysdk.util

import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog

@SuppressWarnings("MemberVisibilityCanBePrivate")
object SASLog : SCSLog(SASLibraryInfo.name, SASConfiguration.logDataSource, SASLibraryInfo.isDebug)
