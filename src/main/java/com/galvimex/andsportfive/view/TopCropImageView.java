/*
 * Uses the MATRIX scale type and rebuilds the matrix whenever the frame or the drawable changes.
 * The matrix scales by one factor, just large enough to cover the padded area. It has no
 * translation, so the image stays anchored at its top-left and any overflow is cut off at the
 * right or bottom.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image to fill the width and keeps the top of it.
 */
public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // setFrame runs during layout, and after it getWidth and getHeight hold the new size the
        // matrix needs.
        final boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        final Drawable drawable = getDrawable();
        final float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skipped while the size or the drawable is unknown, for example before the first layout;
        // the previous matrix stays in place.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // The larger ratio covers both sides. A 100x200 image in a 300x300 area gets max(3,
            // 1.5) = 3, so it becomes 300x600 and the lower 300 pixels are cut off.
            final float scale = Math.max(viewWidth / drawable.getIntrinsicWidth(),
                    viewHeight / drawable.getIntrinsicHeight());
            final Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        }
    }
}
