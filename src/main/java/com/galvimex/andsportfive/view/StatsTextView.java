/*
 * onDraw paints a two-colour background bar and the two value strings, then lets TextView draw the
 * centered title on top. setColors, setProgress and setTypeFaces only store their inputs and call
 * invalidate, so the next draw uses them. The progress value sets where the left background ends
 * and the right one begins.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView showing a statistic: the title in the middle, the home value on the left and the away
 * value on the right, over a bar split in proportion of the two values.
 */
public class StatsTextView extends TextView {
    /**
     * Progress is a percentage: 0 gives the whole width to the right background and 100 gives it
     * to the left.
     */
    private static final int MAX_PROGRESS = 100;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mLeftColor;
    private int mRightColor;
    private int mLeftBgColor;
    private int mRightBgColor;

    /**
     * Starts at 50, so a bar with no progress set is split evenly.
     */
    private int mProgress = MAX_PROGRESS / 2;
    private String mLeftValue;
    private String mRightValue;

    public StatsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatsTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // Both value colors start as the text color. The background colors stay 0, which is
        // transparent, until setColors is called.
        mLeftColor = mRightColor = getCurrentTextColor();
    }

    public void setTypeFaces(Typeface titleTypeface, Typeface valueTypeface) {
        setTypeface(titleTypeface);
        mValuePaint.setTypeface(valueTypeface);
        invalidate();
    }

    public void setColors(int leftColor, int rightColor, int leftBgColor, int rightBgColor) {
        mLeftColor = leftColor;
        mRightColor = rightColor;
        mLeftBgColor = leftBgColor;
        mRightBgColor = rightBgColor;
        invalidate();
    }

    public void setProgress(int progress, String leftValue, String rightValue) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        mLeftValue = leftValue;
        mRightValue = rightValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Width 300 with progress 40 gives a split at 120: the left background covers 0 to 120 and
        // the right covers 120 to 300.
        final float split = width * mProgress / (float) MAX_PROGRESS;

        mBarPaint.setColor(mLeftBgColor);
        canvas.drawRect(0, 0, split, height, mBarPaint);
        mBarPaint.setColor(mRightBgColor);
        canvas.drawRect(split, 0, width, height, mBarPaint);

        mValuePaint.setTextSize(getTextSize());
        final Paint.FontMetrics metrics = mValuePaint.getFontMetrics();
        // Centers the text vertically. Ascent is negative, so with height 60, ascent -20 and
        // descent 5 the baseline is (60 + 20 - 5) / 2 = 37.5.
        final float baseline = (height - metrics.ascent - metrics.descent) / 2f;
        if (mLeftValue != null) {
            mValuePaint.setColor(mLeftColor);
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mLeftValue, getPaddingLeft(), baseline, mValuePaint);
        }
        if (mRightValue != null) {
            mValuePaint.setColor(mRightColor);
            mValuePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mRightValue, width - getPaddingRight(), baseline, mValuePaint);
        }

        // Drawn last so the title lies over the bar and the values.
        super.onDraw(canvas);
    }
}
