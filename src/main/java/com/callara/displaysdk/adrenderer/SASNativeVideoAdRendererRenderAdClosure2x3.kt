package com.callara.displaysdk.adrenderer

/**
 * Reference to the onVideoAdClicked function of a SASNativeVideoAdRenderer.
 */
internal class SASNativeVideoAdRendererRenderAdClosure2x3(
    private val receiver: Any,
) : () -> Unit {

    /**
     * The cast throws if the receiver has another type.
     */
    override fun invoke() {
        (receiver as SASNativeVideoAdRenderer).onVideoAdClicked()
    }
}
