package com.callara.displaysdk.util

/**
 * <para>
 * [SASLibraryInfo] is a singleton containing information about the Smart Display SDK.
 * </para>
 */
@SuppressWarnings("MemberVisibilityCanBePrivate")
object SASLibraryInfo : SASLibraryInfoInterface() {

    /**
     * <para>
     * SCS mobile SDK name.
     * </para>
     */
    override val name: String = "displaysdk"

    /**
     * <para>
     * SCS mobile SDK marketing name.
     * </para>
     */
    override val marketingName: String = "Callara-Display-SDK"

    /**
     * <para>
     * SCS mobile SDK version.
     * </para>
     */
    override val version: String = "8.5.5"

    /**
     * <para>
     *  Internal SCS mobile SDK version number that represents the version available in the internal database.
     * </para>
     */
    override val databaseVersionId: Int = 3126

    /**
     * <para>
     * Platform name.
     * </para>
     */
    override val platformName: String = "Android"

    /**
     * Revision hash (8 chars)
     */
    override val revision: String = "bcbe45fd"

    /**
     * <para>
     * Tells if library is in debug mode or not.
     * </para>
     */
    override val isDebug: Boolean = false
}
