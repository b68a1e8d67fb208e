/*
 * Forwards each viewability status change to the renderer's onViewabilityStatusChanged, so the
 * renderer can be passed wherever a plain status callback is expected.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus

internal class SASVpaidAdRendererOnAdLifecycleConfiguredClosure(
    private val renderer: SASVpaidAdRenderer
) : (SCSViewabilityStatus) -> Unit {

    override fun invoke(status: SCSViewabilityStatus) = renderer.onViewabilityStatusChanged(status)
}
