package com.callara.displaysdk.adrenderer

import android.content.Context
import android.view.KeyEvent
import android.widget.RelativeLayout

/**
 * A [RelativeLayout] used by SASNativeVideoAdRenderer that hands back button releases to the renderer.
 *
 * @param context The context.
 */
class SASNativeVideoAdRendererRenderAdClosure2x1(
    context: Context,
    private val renderer: SASNativeVideoAdRenderer,
) : RelativeLayout(context) {

    /**
     * Intercepts the back key release before the IME so the renderer can process it.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {

        event?.run {
            // Only the release of the back key goes to the renderer. Presses and other keys get
            // the default handling.
            if (action == KeyEvent.ACTION_UP && this.keyCode == KeyEvent.KEYCODE_BACK) {
                // The renderer's result decides whether the event is consumed.
                return renderer.processBackButtonEvent()
            }
        }

        return super.onKeyPreIme(keyCode, event)
    }
}
