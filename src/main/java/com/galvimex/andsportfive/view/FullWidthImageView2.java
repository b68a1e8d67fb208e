/*
 * Sizes its height from its width with a width-to-height ratio taken from the XML attribute,
 * setRatio, or, while none is set, the first drawable passed to setImageDrawable; -1 means no
 * ratio and leaves measuring to ImageView.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andsportfive.R;

public class FullWidthImageView2 extends ImageView {

    /**
     * The initializer runs after the ImageView constructor, so the ratio is -1 when init reads the
     * attribute even if android:src was applied during that constructor.
     */
    private float mRatio = -1;

    public FullWidthImageView2(Context context) {
        super(context);
    }

    public FullWidthImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FullWidthImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            mRatio = a.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1);
            a.recycle();
        }
    }

    public void setRatio(float r) {
        mRatio = r;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Once a ratio exists, later drawables keep it; the layout request makes a newly derived
        // ratio apply on the next measure pass.
        if (mRatio == -1) {
            if (null != drawable) {
                final int drawableWidth = drawable.getIntrinsicWidth();
                final int drawableHeight = drawable.getIntrinsicHeight();
                mRatio = drawableWidth / (float) drawableHeight;
            }
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != -1) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width is forced EXACTLY too; e.g. width 720 and ratio 1.5 give 720 by 480.
            int widthMeasurePart = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightMeasurePart = MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasurePart, heightMeasurePart);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
