/*
 * Suspend block that stops viewability tracking on the controller: the tracking event manager is
 * stopped whenever present, and the viewability manager only when the flag is true.
 */
package com.callara.displaysdk.adlifecycle

import kotlinx.coroutines.CoroutineScope

internal class SASAdLifecycleControllerImplStopViewabilityTrackingClosure(
    private val stopViewabilityMonitoringAsWell: Boolean,
    private val controller: SASAdLifecycleControllerImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    if (stopViewabilityMonitoringAsWell) {
      controller.viewabilityManager?.stopViewabilityTracking()
    }
    controller.viewabilityTrackingEventManager?.stopViewabilityTracking()
    }
}
