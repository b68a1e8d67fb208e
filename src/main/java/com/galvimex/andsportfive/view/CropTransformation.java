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

    public CropTransformation(final CropType cropType) {
        mCropType = cropType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (mWidth == 0) {
            mWidth = source.getWidth();
        }
        if (mHeight == 0) {
            mHeight = source.getHeight();
        }

        float scale = Math.max((float) mWidth / source.getWidth(), (float) mHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (mWidth - scaledWidth) / 2;
        float top = getTop(scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(mWidth, mHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);
        source.recycle();
        return dest;
    }

    private float getTop(float scaledHeight) {
        switch (mCropType) {
            case TOP: {
                return 0;
            }
            case CENTER:{
                return (mHeight - scaledHeight) / 2;
            }
            case BOTTOM: {
                return (mHeight - scaledHeight);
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
