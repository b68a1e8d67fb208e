/*
 * Loads images into ImageViews through Glide. Each public method builds a request with one scaling
 * or crop choice, adds an optional placeholder and an option to turn off animation, and then
 * starts the load into the view. A placeholder of 0 or less means no placeholder. The two-argument
 * loadFitCenter works differently: it receives a raw Bitmap in a custom target, and scaleImage
 * resizes both the bitmap and the view's layout params to fit a square box 500dp on each side.
 */
package com.galvimex.andsportfive.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.FacebookSdk
import com.galvimex.andsportfive.view.TopCropImageView
import java.io.File
import java.util.NoSuchElementException
import jp.wasabeef.glide.transformations.CropTransformation
import kotlin.jvm.JvmStatic

object GlideUtils {
    @JvmStatic
    fun loadCenterCrop(imageView: ImageView, url: String?, placeholder: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(url)) {
            centerCrop()
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * Unlike the other methods, this one requests no transform.
     */
    @JvmStatic
    fun load(imageView: ImageView, url: String?, placeholder: Int = 0, dontAnimate: Boolean = false) {
        Glide.with(imageView.context)
                .load(url)
                .apply {
                    if (placeholder > 0) {
                        placeholder(placeholder)
                    }
                    if (dontAnimate) {
                        dontAnimate()
                    }
                }
                .into(imageView)
    }

    @JvmStatic
    fun loadFitCenter(imageView: ImageView, url: String?, placeholder: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(url)) {
            fitCenter()
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * Because it has no placeholder or animation options, this overload is chosen only when
     * exactly two arguments are passed. SimpleTarget's no-argument constructor asks Glide for the
     * bitmap at its original size, and scaleImage then applies the sizing.
     */
    @JvmStatic
    fun loadFitCenter(imageView: ImageView, url: String?) {
        val view = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                scaleImage(imageView, resource)
            }
        }

        with(Glide.with(imageView.context).asBitmap().load(url)) {
            dontAnimate()
            into(view)
        }
    }

    /**
     * Scales by the smaller of box/width and box/height, which keeps the aspect ratio and fits the
     * whole image. Example at density 2: the box is 1000px, and a 2000×500 bitmap gives 0.5 and 2,
     * so it becomes 1000×250. A 200×100 bitmap gives 5 and 10, so it is enlarged to 1000×500.
     */
    @Throws(NoSuchElementException::class)
    private fun scaleImage(view: ImageView, bitmap: Bitmap) {
        // Get current dimensions AND the desired bounding box
        var width: Int
        try {
            width = bitmap.width
        } catch (e: NullPointerException) {
            throw NoSuchElementException("Can't find bitmap on given view/drawable")
        }

        var height = bitmap.height
        val maxSize = 500
        val maxSizePx = dpToPx(maxSize).toFloat()
        var xScale = maxSizePx / width
        val yScale = maxSizePx / height
        xScale = if (xScale <= yScale) xScale else yScale

        // Create a matrix for the scaling and add the scaling data
        val matrix = Matrix()
        matrix.postScale(xScale, xScale)

        // Create a new bitmap and convert it to a format understood by the ImageView
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        // Takes the sizes from the scaled bitmap itself, so the layout params match the pixels
        // that createBitmap actually produced.
        width = scaledBitmap.width // re-use
        height = scaledBitmap.height // re-use
        val result = BitmapDrawable(view.resources, scaledBitmap)

        // Apply the scaled bitmap
        view.setImageDrawable(result)

        // Now change ImageView's dimensions to match the scaled image
        val params = view.layoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    /**
     * Reads the density from the Facebook SDK's application context, which must therefore be
     * available. Example: 500dp at density 2.625 is 1312.5, which rounds to 1313px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = FacebookSdk.getApplicationContext().resources.displayMetrics.density
        return Math.round(dp.toFloat() * density)
    }

    /**
     * CropType.TOP keeps the top edge of the source when cropping to width by height.
     */
    @JvmStatic
    fun loadTopCrop(imageView: ImageView, url: String?, placeholder: Int = 0, width: Int = 0, height: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(url)) {
            transform(CropTransformation(width, height, CropTransformation.CropType.TOP))
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * Same as the URL version, but the source is a local file.
     */
    @JvmStatic
    fun loadTopCrop(imageView: ImageView, file: File, placeholder: Int = 0, width: Int = 0, height: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(file)) {
            transform(CropTransformation(width, height, CropTransformation.CropType.TOP))
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * Skips the disk cache and the memory cache, so a file rewritten at the same path is decoded
     * again instead of served from cache.
     */
    @JvmStatic
    fun loadFileNoCache(imageView: ImageView, file: File, placeholder: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(file)) {
            diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * The drawable argument is a resource id. It is center-cropped and kept out of both caches,
     * like loadFileNoCache.
     */
    @JvmStatic
    fun loadDrawableNoCache(imageView: ImageView, drawable: Int, placeholder: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(drawable)) {
            centerCrop()
            diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * Applies a circular crop to the loaded image.
     */
    @JvmStatic
    fun loadCircleCrop(imageView: ImageView, url: String?, placeholder: Int = 0, dontAnimate: Boolean = false) {
        with(Glide.with(imageView.context).load(url)) {
            fitCenter()
            circleCrop()
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            if (dontAnimate) {
                dontAnimate()
            }
            into(imageView)
        }
    }

    /**
     * asGif makes Glide decode the source as an animated GIF. There is no dontAnimate option here.
     */
    @JvmStatic
    fun loadAsGif(imageView: ImageView, url: String?, placeholder: Int = 0) {
        with(Glide.with(imageView.context).asGif().load(url)) {
            if (placeholder > 0) {
                placeholder(placeholder)
            }
            into(imageView)
        }
    }

    /**
     * Every option is fixed: a transparent placeholder, fit-center scaling, and no animation.
     */
    @JvmStatic
    fun loadTopCropImageView(imageView: TopCropImageView, url: String?) {
        with(Glide.with(imageView.context).load(url)) {
            fitCenter()
            placeholder(android.R.color.transparent)
            dontAnimate()
            into(imageView)
        }
    }
}
