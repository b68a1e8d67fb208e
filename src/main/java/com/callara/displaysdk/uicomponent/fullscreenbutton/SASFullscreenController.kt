/*
 * Contract for a fullscreen toggle view, its state and a callback for requested changes.
 */
package com.callara.displaysdk.uicomponent.fullscreenbutton

import android.view.View

internal interface SASFullscreenController {

    val fullscreenButtonView: View

    var isFullscreen: Boolean

    var fullscreenControllerListener: ((fullscreen: Boolean) -> Unit)?
}
