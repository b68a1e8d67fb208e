package com.callara.displaysdk.coresdkdisplay.util

/**
 * The sizes of the buttons laid over an ad.
 */
enum class SCSButtonSize(val dp: Float) {
    /**
     * Given in dp, so convert with the display density before use.
     */
    SMALL(30f),
    REGULAR(40f)
}
