/*
 * A Picasso transformation that scales a bitmap, keeping its aspect ratio, until it covers the
 * target size. It then draws it into a new bitmap of exactly that size, so the overflow is cut
 * off. Horizontally the image stays centred; vertically it is anchored at the top, centre or
 * bottom according to the crop type. A width or height of 0 falls back to the source's own
 * dimension.
 */
package com.galvimex.andsportfive.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CropTransformation implements Transformation {

    private CropType mCropType = CropType.CENTER;

    private int mWidth;
    private int mHeight;

    public CropTransformation(final int width, final int height) {
        this(width, height, CropType.CENTER);
    }

    public CropTransformation(final int width, final int height, final CropType cropType) {
        mWidth = width;
        mHeight = height;
        mCropType = cropType;
    }

    /**
     * Width and height stay 0, so transform uses the source size, the scale is 1 and the result is
     * an uncropped copy.
     */
    public CropTransformation(final CropType cropType) {
        mCropType = cropType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = mWidth;
        if (width == 0) {
            width = source.getWidth();
        }
        int height = mHeight;
        if (height == 0) {
            height = source.getHeight();
        }

        // The larger ratio makes both sides cover the target. For example, a 200x100 source into
        // 100x100 gives scale max(0.5, 1) = 1, a scaled size of 200x100 and left = -50, so 50 px
        // are cut from each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = getTop(height, scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(width, height, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);
        // A new bitmap is returned, so the source is recycled here and must not be used
        // afterwards.
        source.recycle();
        return dest;
    }

    /**
     * With height 100 and scaledHeight 300, TOP gives 0, CENTER gives -100 and BOTTOM gives -200.
     * The offset is never positive, because scaledHeight is at least height.
     */
    private float getTop(int height, float scaledHeight) {
        switch (mCropType) {
            case TOP: {
                return 0;
            }
            case CENTER:{
                return (height - scaledHeight) / 2;
            }
            case BOTTOM: {
                return (height - scaledHeight);
            }
        }
        return 0;
    }

    @Override
    public String key() {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight +
                ", cropType=" + mCropType + ")";
    }

    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }
}
