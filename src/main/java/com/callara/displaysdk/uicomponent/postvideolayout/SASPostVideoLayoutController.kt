/*
 * Defines the contract between a player and its post-video overlay. The player adds
 * postVideoLayout to its hierarchy, shows or hides it, and learns of replay or call-to-action
 * clicks through the nested listener.
 */
package com.callara.displaysdk.uicomponent.postvideolayout

import android.view.ViewGroup

internal interface SASPostVideoLayoutController {

    val postVideoLayout: ViewGroup

    /**
     * To listen to User interactions
     */
    var postVideoLayoutControllerListener: SASPostVideoLayoutControllerListener?

    fun showPostVideoLayout()

    fun hidePostVideoLayout()

    interface SASPostVideoLayoutControllerListener {
        enum class ButtonType {
            REPLAY,
            CALL_TO_ACTION
        }

        fun onButtonClicked(type: ButtonType)
    }
}
