/*
 * Contract for a mute toggle: its view, its muted state, a callback for requested changes,
 * visibility control and icon sizing.
 */
package com.callara.displaysdk.uicomponent.mutebutton

import android.view.View
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize

internal interface SASMuteController {
    val view: View
    var isMuted: Boolean
    var muteControllerListener: ((muted: Boolean) -> Unit)?
    fun showMuteIcon()
    fun hideMuteIcon()
    fun setMuteButtonSize(size: SCSButtonSize)
}
