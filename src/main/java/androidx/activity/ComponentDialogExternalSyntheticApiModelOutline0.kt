/*
 * Static helpers, most of which forward a single Android framework call: building platform
 * objects, reading a dialog's back dispatcher, casting to a back callback, and writing
 * configuration or window fields. No state is kept between calls, so they can be called in any
 * order, and @JvmStatic lets Java call them directly on the object.
 */
package androidx.activity

import android.app.Notification
import android.app.NotificationChannel
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.Configuration
import android.content.res.TypedArray
import android.media.session.MediaSession
import android.os.Bundle
import android.util.AttributeSet
import android.view.WindowManager
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.coordinatorlayout.widget.CoordinatorLayout

object ComponentDialogExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun castToOnBackInvokedCallback(instance: Any?): OnBackInvokedCallback? {
        // A null instance comes back as null, but a non-null value that is not an
        // OnBackInvokedCallback throws ClassCastException.
        return instance as OnBackInvokedCallback?
    }

    @JvmStatic
    fun createMediaSession(context: Context?, tag: String?, extras: Bundle?): MediaSession {
        // The !! operators throw NullPointerException when context or tag is null, while a null
        // extras is passed on unchanged.
        return MediaSession(context!!, tag!!, extras)
    }

    @JvmStatic
    fun createNotificationChannel(
        id: String?,
        name: CharSequence?,
        importance: Int
    ): NotificationChannel {
        // No null checks are made here; all arguments go to the constructor exactly as given.
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun createShortcutInfoBuilder(context: Context?, id: String?): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(context!!, id!!)
    }

    @JvmStatic
    fun createJobWorkItem(intent: Intent?): JobWorkItem {
        return JobWorkItem(intent!!)
    }

    @JvmStatic
    fun createProgressStyle(): Notification.ProgressStyle {
        return Notification.ProgressStyle()
    }

    @JvmStatic
    fun createUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException {
        return InspectionCompanion.UninitializedPropertyMapException()
    }

    @JvmStatic
    fun getOnBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher {
        return dialog.getOnBackInvokedDispatcher()
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun saveAttributeDataForStyleable(
        coordinatorLayout: CoordinatorLayout?,
        context: Context?,
        attrs: IntArray?,
        attrsSet: AttributeSet?,
        typedArray: TypedArray?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Only attrsSet may be null; a null coordinatorLayout, context, attrs or typedArray throws
        // NullPointerException before the call is made.
        coordinatorLayout!!.saveAttributeDataForStyleable(context!!, attrs!!, attrsSet, typedArray!!, defStyleAttr, defStyleRes)
    }

    @JvmStatic
    fun setColorMode(configuration: Configuration, colorMode: Int) {
        // The value is written straight into the given Configuration with no range check.
        configuration.colorMode = colorMode
    }

    @JvmStatic
    fun setLayoutInDisplayCutoutMode(
        layoutParams: WindowManager.LayoutParams,
        layoutInDisplayCutoutMode: Int
    ) {
        // The given LayoutParams object is changed in place rather than copied.
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }
}
