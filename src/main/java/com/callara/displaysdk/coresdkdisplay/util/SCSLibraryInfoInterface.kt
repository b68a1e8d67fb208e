/*
 * Describes a library by its names, version, revision and debug-build flag.
 */
package com.callara.displaysdk.coresdkdisplay.util

/**
 * Information about a library.
 */
interface SCSLibraryInfoInterface {
    val name: String

    val marketingName: String

    val version: String

    val isBuiltInDebug: Boolean

    val revision: String
}
