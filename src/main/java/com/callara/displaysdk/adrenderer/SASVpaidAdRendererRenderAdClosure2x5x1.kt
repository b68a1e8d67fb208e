/*
 * Callback that passes a Boolean mute flag straight to the renderer's setMuted.
 */
package com.callara.displaysdk.adrenderer

internal class SASVpaidAdRendererRenderAdClosure2x5x1(private val renderer: SASVpaidAdRenderer) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) = renderer.setMuted(value)
}
