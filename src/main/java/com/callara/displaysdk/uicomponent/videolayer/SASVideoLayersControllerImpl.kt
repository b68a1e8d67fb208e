/*
 * Builds the two views for a native video ad: a FrameLayout holding a TextureView that ExoPlayer
 * renders into, measured to the video's aspect ratio, and an ImageView backdrop showing a blurred,
 * downscaled copy of each frame. Video dimensions come from the player once it reports them,
 * otherwise from the ad model. Each texture update records a timestamp and, when the ad has a blur
 * radius, copies the frame into a shared bitmap, blurs it with RenderScript and redraws the
 * backdrop. If onProgressMonitorTick sees no update for three periods, it sets a flag and toggles
 * the TextureView's visibility, so the next available surface is handed to the player again.
 */
package com.callara.displaysdk.uicomponent.videolayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.callara.displaysdk.model.SASNativeVideoAd

internal class SASVideoLayersControllerImpl(
    private val context: Context,
    private val exoPlayer: ExoPlayer,
    private val nativeVideoAd: SASNativeVideoAd
) : SASVideoLayersController {

    /**
     * Set by onProgressMonitorTick; when true, onSurfaceTextureAvailable binds the newly supplied
     * surface to the player instead of restoring the kept one.
     */
    private var forceSurfaceTextureUpdate: Boolean = false
    /**
     * Wall-clock millis of the last frame. While it is still 0, any tick sees a huge gap and
     * forces a reattach.
     */
    private var lastTextureUpdatedTime: Long = 0
    /**
     * Surface texture kept across ad views and put back on the TextureView when it becomes
     * available again.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var textureView: TextureView
    private val blurBackgroundImageView: ImageView
    override val backgroundView: View
    override val videoFrameLayout: FrameLayout

    /**
     * Divisor for the blur bitmaps' size: blur radius 3 gives 2, so a 1280x720 video blurs at
     * 640x360; radius 5 gives 4, or 320x180.
     */
    private val downscaleFactor: Int

    /**
     * Receives each grabbed frame and then the blurred result. It is set on the backdrop once at
     * creation, so later writes appear after invalidate. Its size is fixed at first access and
     * does not follow later size changes.
     */
    private val frameBitmap: Bitmap by lazy {
        Bitmap.createBitmap(
            nativeVideoWidth / downscaleFactor,
            nativeVideoHeight / downscaleFactor,
            Bitmap.Config.ARGB_8888
        ).also {
            blurBackgroundImageView.setImageBitmap(it)
        }
    }

    /**
     * Scratch target for the blur output, created with the same size as frameBitmap so the two
     * allocations match.
     */
    private val tempFrameBitmap: Bitmap by lazy {
        Bitmap.createBitmap(
            nativeVideoWidth / downscaleFactor,
            nativeVideoHeight / downscaleFactor,
            Bitmap.Config.ARGB_8888
        )
    }

    private val renderScript: RenderScript by lazy {
        RenderScript.create(context)
    }

    /**
     * Wraps frameBitmap; updateBlurBackground syncs the bitmap into it before each blur.
     */
    private val inputAllocation: Allocation by lazy {
        Allocation.createFromBitmap(renderScript, frameBitmap)
    }

    private val outputAllocation: Allocation by lazy {
        Allocation.createFromBitmap(renderScript, tempFrameBitmap)
    }

    /**
     * Radius falls back to 1 when the ad has none, though the blur only runs when a radius is set.
     */
    private val scriptIntrinsic: ScriptIntrinsicBlur by lazy {
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)).also {
            it.setRadius(nativeVideoAd.blurRadius?.toFloat() ?: 1f)
            it.setInput(inputAllocation)
        }
    }

    init {
        // onMeasure reads the size from the player, so a new video size must trigger a fresh
        // layout pass.
        exoPlayer.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                videoFrameLayout.requestLayout()
            }
        })

        textureView = TextureView(context)
        blurBackgroundImageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        backgroundView = blurBackgroundImageView

        videoFrameLayout = object : FrameLayout(context) {
            // Fits the video inside the offered size. If either dimension is still 0, the incoming
            // specs pass through unchanged.
            override fun onMeasure(widthSpecArg: Int, heightSpecArg: Int) {
                var widthMeasureSpec = widthSpecArg
                var heightMeasureSpec = heightSpecArg
                val videoWidth = nativeVideoWidth
                val videoHeight = nativeVideoHeight

                if (videoWidth > 0 && videoHeight > 0) {
                    val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
                    val viewHeight = MeasureSpec.getSize(heightMeasureSpec)

                    val aspectRatio = videoWidth.toFloat() / videoHeight
                    val widthRatio = viewWidth.toFloat() / videoWidth
                    val heightRatio = viewHeight.toFloat() / videoHeight

                    val newWidth: Int
                    val newHeight: Int
                    // Example: 400x400 offered for 1280x720 gives widthRatio 0.3125 and
                    // heightRatio 0.556, so the result is width 400 and height 400/1.78 = 225.
                    if (widthRatio > heightRatio) {
                        newWidth = (viewHeight * aspectRatio).toInt()
                        newHeight = viewHeight
                    } else {
                        newWidth = viewWidth
                        newHeight = (viewWidth / aspectRatio).toInt()
                    }

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY)
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }.apply {
            addView(textureView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        // A radius of 4 or less gives divisor 2, a larger radius gives 4, and no radius gives 2.
        downscaleFactor = if (nativeVideoAd.blurRadius != null) {
            if (nativeVideoAd.blurRadius!! <= BLUR_DOWNSCALE_LOW_END)
                BLUR_DOWNSCALE_HIGH_END
            else
                BLUR_DOWNSCALE_LOW_END
        } else {
            BLUR_DOWNSCALE_HIGH_END
        }

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                // Read by onProgressMonitorTick to detect that frames stopped arriving.
                lastTextureUpdatedTime = System.currentTimeMillis()

                // Check if the blur is enabled
                if (nativeVideoAd.blurRadius != null && nativeVideoWidth > 0 && nativeVideoHeight > 0) {
                    updateBlurBackground()
                }
            }

            // With a kept texture and no forced reattach, it restores that texture and returns
            // early, leaving the player on its existing surface. Otherwise it keeps the new
            // texture and gives the player a Surface wrapping it.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Keep the surface texture between ad views
                surfaceTexture.let {
                    if (it != null && !forceSurfaceTextureUpdate) {
                        if (textureView.surfaceTexture != it) {
                            textureView.surfaceTexture = it
                        }
                        return
                    } else {
                        this@SASVideoLayersControllerImpl.surfaceTexture = surface
                    }
                }

                val videoSurface = Surface(surface)
                exoPlayer.setVideoSurface(videoSurface)
            }

            // Returning false stops the TextureView from releasing the texture, so it can be
            // reattached later.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean =
                // Keep surface texture
                false

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }
        }
    }

    /**
     * Example: with a 250 ms period, no frame for more than 750 ms forces a reattach. Any recent
     * frame clears the flag.
     */
    override fun onProgressMonitorTick(progressPeriod: Long) {
        // If onSurfaceTextureUpdated has not been called after 3 processPeriod,
        // the surface must be reattached because it was lost
        if ((System.currentTimeMillis() - lastTextureUpdatedTime) > (progressPeriod * 3)) {
            forceSurfaceTextureUpdate = true
            // Hiding and reshowing the view makes it drop and re-provide its surface, so
            // onSurfaceTextureAvailable runs with the flag set.
            textureView.visibility = View.GONE
            textureView.visibility = View.VISIBLE
        } else {
            forceSurfaceTextureUpdate = false
        }
    }

    /**
     * Runs on every frame: grab into frameBitmap, push into the input allocation, blur into the
     * output, copy back into frameBitmap, then redraw the ImageView that displays it.
     */
    private fun updateBlurBackground() {
        textureView.getBitmap(frameBitmap)
        inputAllocation.syncAll(Allocation.USAGE_SCRIPT)
        scriptIntrinsic.forEach(outputAllocation)
        outputAllocation.copyTo(frameBitmap)
        blurBackgroundImageView.invalidate()
    }

    /**
     * The player reports 0 until it knows the size, so the ad's declared width is used until then;
     * height below works the same way.
     */
    private val nativeVideoWidth: Int
        get() {
            with(exoPlayer.videoSize.width) {
                return if (this > 0)
                    this
                else
                    nativeVideoAd.videoWidth
            }
        }

    private val nativeVideoHeight: Int
        get() {
            with(exoPlayer.videoSize.height) {
                return if (this > 0)
                    this
                else
                    nativeVideoAd.videoHeight
            }
        }

    private companion object {
        @Deprecated("Used to be used for blur.")
        const val BLUR_DOWNSCALE_HIGH_END = 2

        @Deprecated("Used to be used for blur.")
        const val BLUR_DOWNSCALE_LOW_END = 4
    }
}
