/*
 * Sets its height from its measured width using a width-to-height ratio, where -1 leaves measuring
 * to ImageView. The ratio comes from the XML attribute or setRatio, and is replaced by the
 * intrinsic size of every drawable set later.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andsportfive.R;

public class FullWidthImageView extends ImageView {
    public float ratio;

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The field has no initializer, so a ratio computed when the ImageView constructor applies
     * android:src survives to here; 0 means nothing set it, and the attribute then replaces it
     * only when present.
     */
    private void init(Context context, AttributeSet attrs) {
        if (this.ratio == 0) {
            this.ratio = -1;
        }
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            final float ratio = a.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, -1);
            if (this.ratio == -1 || ratio != -1) {
                this.ratio = ratio;
            }
            a.recycle();
        }
    }

    public void setRatio(float r) {
        ratio = r;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (null != drawable) {
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            // E.g. a 1600 by 900 drawable gives about 1.778; a drawable with no intrinsic size
            // reports -1 for both, giving 1.
            ratio = drawableWidth / (float) drawableHeight;
        }
    }

    @Override
    public void setImageResource(int id) {
        // ImageView.setImageResource does not pass through setImageDrawable, so the ratio is read
        // back from getDrawable here.
        super.setImageResource(id);
        final Drawable drawable = getDrawable();
        if (null != drawable) {
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            ratio = drawableWidth / (float) drawableHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Truncates; with width 1080 and ratio 1.778 the height spec becomes EXACTLY 607.
            final int heightFromRatio = (int) (width / ratio);

            int heightMeasurePart = MeasureSpec.makeMeasureSpec(heightFromRatio, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasurePart);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
