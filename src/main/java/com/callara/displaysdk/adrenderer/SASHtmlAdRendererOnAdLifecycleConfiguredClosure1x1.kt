/*
 * Forwards each viewability status change to a SASHtmlAdRenderer's onViewabilityStatusChanged.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus

internal class SASHtmlAdRendererOnAdLifecycleConfiguredClosure1x1(private val receiver: Any) :
    (SCSViewabilityStatus) -> Unit {
    /**
     * The receiver must be a SASHtmlAdRenderer; anything else makes this cast throw
     * ClassCastException.
     */
    override fun invoke(status: SCSViewabilityStatus) {
        (receiver as SASHtmlAdRenderer).onViewabilityStatusChanged(status)
    }
}
