package com.callara.displaysdk.util

/**
 * <para>
 * [SASSecondaryImplementationInfo] contains all informations useful for secondary implementations.
 * </para>
 *
 * @property primarySdkName Primary library name.
 * @property primarySdkVersion Primary library version.
 * @property mediationAdapterVersion Mediation adapter version.
 */
data class SASSecondaryImplementationInfo(
    val primarySdkName: String,
    val primarySdkVersion: String,
    val mediationAdapterVersion: String
)
