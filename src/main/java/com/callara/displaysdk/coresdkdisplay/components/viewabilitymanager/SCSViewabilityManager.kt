/*
 * Polls on the main thread how much of a view shows inside a reference view and reports each
 * result to a listener. startViewabilityTracking posts a check that reposts itself. The check runs
 * until stopViewabilityTracking clears the flag and removes the pending post. Each run measures
 * and reports, even when nothing changed.
 */
package com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Measures on the main thread, every [intervalMs], how much of [trackedView] is visible in [referenceView]
 * and tells the [listener].
 */
class SCSViewabilityManager(
    private val trackedView: View,
    private val referenceView: View,
    private val listener: SCSViewabilityManagerListener,
    private val intervalMs: Long = 250L
) : SCSViewabilityManagerInterface {

    /**
     * Uses the main looper, so checks and listener calls run on the main thread, where view
     * geometry is read.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var tracking = false

    private val check = object : Runnable {
        override fun run() {
            // A run already queued when tracking stops ends here without reporting or reposting.
            if (tracking) {
                listener.onViewabilityStatusChange(currentStatus())
                handler.postDelayed(this, intervalMs)
            }
        }
    }

    override fun startViewabilityTracking() {
        // The guard keeps a second start from launching a second repeating chain. The first check
        // runs on a later loop pass, not inline.
        if (!tracking) {
            tracking = true
            handler.post(check)
        }
    }

    override fun stopViewabilityTracking() {
        // Both steps are needed: removeCallbacks drops the queued run, and the flag stops a run
        // that is already executing from reposting.
        tracking = false
        handler.removeCallbacks(check)
    }

    private fun currentStatus(): SCSViewabilityStatus {
        // The area is computed as a double, so width times height cannot overflow Int. A zero-size
        // view yields not viewable.
        val area = trackedView.width.toDouble() * trackedView.height
        val visible = Rect()
        val reference = Rect()
        // Any failing test gives not viewable, 0 and an empty rect: the view is hidden, nothing of
        // it is on screen, or it has no overlap with the reference. intersect clips the visible
        // rect to the reference.
        if (area <= 0 || !trackedView.isShown || !trackedView.getGlobalVisibleRect(visible)
            || !referenceView.getGlobalVisibleRect(reference) || !visible.intersect(reference)
        ) {
            return SCSViewabilityStatus(false, 0.0, Rect())
        }
        val location = IntArray(2)
        trackedView.getLocationInWindow(location)
        // Subtracts the view's position in its window, so the rect is relative to the view's
        // top-left corner.
        visible.offset(-location[0], -location[1])
        // For example, a 300x250 view (75000 px) with 300x125 visible gives 0.5.
        return SCSViewabilityStatus(true, visible.width() * visible.height() / area, visible)
    }

    /**
     * Uses the window's root view as the reference and the default 250 ms interval.
     */
    companion object {
        /**
         * Creates a manager measuring [view] against the root view of its window.
         */
        @JvmStatic
        fun fromDefaultReferenceView(context: Context, view: View, listener: SCSViewabilityManagerListener): SCSViewabilityManager =
            SCSViewabilityManager(view, view.rootView, listener)
    }
}
