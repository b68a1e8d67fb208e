/*
 * Glide transformation that paints a square region of an image into a circle using a bitmap
 * shader. The target bitmap is taken from Glide's pool when one is available. The source is
 * centered horizontally, and on tall images a top ratio sets how far down the crop sits.
 */
package com.galvimex.andsportfive.util.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class TopCropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    /**
     * Fraction of half the vertical excess to shift by: 0 keeps the top edge and 1 centers the
     * square.
     */
    private float mTopRatio = 0f;

    public TopCropCircleTransformation(BitmapPool pool) {
        mBitmapPool = pool;
    }

    public TopCropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public TopCropCircleTransformation(Context context, float topRatio) {
        this(Glide.get(context).getBitmapPool());
        mTopRatio = topRatio;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());

        int width = (source.getWidth() - size) / 2;
        // Half of each side's excess over the square; at most one of the two is nonzero.
        int height = (source.getHeight() - size) / 2;

        // Reuses a pooled bitmap of matching size and config when one exists; otherwise a new one
        // is allocated.
        Bitmap bitmap = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (width != 0 || height != 0) {
            // source isn't square: center horizontally, shift vertically by mTopRatio
            Matrix matrix = new Matrix();
            Log.i("zzz", "trans: " + (mTopRatio * -height));
            // For example, a 100x200 source with ratio 0.5 gives height 50 and shifts the shader
            // up 25, so rows 25 to 124 fill the circle.
            matrix.setTranslate(-width, -height * mTopRatio);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wraps the result so Glide can return it to the pool when it is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
