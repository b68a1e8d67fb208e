/*
 * Declares only abstract properties describing the SDK build, which a concrete subclass must
 * supply; it holds no logic.
 */
package com.callara.displaysdk.util

/**
 * Information about the display SDK.
 */
abstract class SASLibraryInfoInterface {
    abstract val name: String

    abstract val marketingName: String

    abstract val version: String

    abstract val databaseVersionId: Int

    abstract val platformName: String

    abstract val revision: String

    abstract val isDebug: Boolean
}
