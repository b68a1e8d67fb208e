/*
 * Layout that catches key events before any input method sees them. When the BACK key is released,
 * the renderer handles it and its answer is returned; every other key event gets the default
 * RelativeLayout behavior.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.view.KeyEvent
import android.widget.RelativeLayout

class SASVpaidAdRendererRenderAdClosure2x1 internal constructor(
    context: Context,
    private val renderer: SASVpaidAdRenderer
) : RelativeLayout(context) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        return if (event != null) {
            // Only the release is checked, so the press (ACTION_DOWN) of BACK still goes to the
            // superclass.
            if (event.action == KeyEvent.ACTION_UP) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    renderer.processBackButtonEvent()
                } else {
                    super.onKeyPreIme(keyCode, event)
                }
            } else {

                super.onKeyPreIme(keyCode, event)
            }
        } else {

            super.onKeyPreIme(keyCode, event)
        }
    }
}
