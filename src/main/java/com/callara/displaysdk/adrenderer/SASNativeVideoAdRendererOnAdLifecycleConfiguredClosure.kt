/*
 * Adapts a renderer's onViewabilityStatusChanged to a plain function of SCSViewabilityStatus. The
 * receiver is held as Any and cast on every call.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus

/**
 * Reference to the onViewabilityStatusChanged function of a SASNativeVideoAdRenderer.
 */
internal class SASNativeVideoAdRendererOnAdLifecycleConfiguredClosure(
    private val receiver: Any,
) : (SCSViewabilityStatus) -> Unit {

    /**
     * A receiver that is not a SASNativeVideoAdRenderer throws ClassCastException here.
     */
    override fun invoke(p0: SCSViewabilityStatus) {
        (receiver as SASNativeVideoAdRenderer).onViewabilityStatusChanged(p0)
    }
}
