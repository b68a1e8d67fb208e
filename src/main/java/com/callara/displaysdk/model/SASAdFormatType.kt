package com.callara.displaysdk.model

import kotlin.jvm.JvmStatic

/**
 * Enum class to be used to define the ad format (banner, interstitial, rewarded or native ad).
 */
enum class SASAdFormatType(val value: Int) {

    /**
     * Banner ad format.
     */
    BANNER(0),

    /**
     * Interstitial ad format.
     */
    INTERSTITIAL(1),

    /**
     * Rewarded format.
     */
    REWARDED(2),

    /**
     * Native ad format.
     */
    NATIVE_AD(3),

    /**
     * Unknown type, this value is the default.
     */
    UNKNOWN(-1);

    /**
     * Java callers reach typeOf without going through Companion.
     */
    companion object {
        /**
         * This method returns the SASAdFormatType according to the corresponding int value.
         *
         * @param value Value to be matched with the corresponding type.
         * @return The type matching according to the value or [UNKNOWN] if no type could be found.
         */
        @JvmStatic
        fun typeOf(value: Int): SASAdFormatType {
            // Mirrors the constructor values by hand, so a new constant needs its own branch here
            // or typeOf returns UNKNOWN for it. Any other int, including -1, also yields UNKNOWN.
            return when (value) {
                0 -> BANNER
                1 -> INTERSTITIAL
                2 -> REWARDED
                3 -> NATIVE_AD
                else -> UNKNOWN
            }
        }

    }
}
