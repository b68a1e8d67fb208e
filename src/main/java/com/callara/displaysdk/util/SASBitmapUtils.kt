/*
 * Decodes a Base64 string into a Bitmap via raw bytes.
 */
package com.callara.displaysdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

internal object SASBitmapUtils {
    fun getBitmapFromBase64String(base64String: String): Bitmap {
        // Flag 0 is Base64.DEFAULT.
        val imageBytes = Base64.decode(base64String, 0)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }
}
