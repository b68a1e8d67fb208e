/*
 * A RelativeLayout that gives the renderer first say over the back key before any input method
 * sees it.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.view.KeyEvent
import android.widget.RelativeLayout

/**
 * Custom layout to handle a native KEYCODE_BACK event.
 */
class SASHtmlAdRendererRenderAdClosure2(context: Context, private val renderer: SASHtmlAdRenderer) : RelativeLayout(context) {
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Only the key release is matched, and the renderer's result decides whether the event
            // is consumed.
            if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
                return renderer.processBackButtonEvent()
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
