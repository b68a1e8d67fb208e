/*
 * Reserves the same fixed space on every side of each item and paints a filled bar of one color
 * under each attached child, spanning the list's width inside its padding, with height equal to
 * the bottom space.
 */
package com.galvimex.andsportfive.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mBottom, mTop, mLeft, mRight;
    private int mColor;

    public DividerItemDecoration() {
    }

    public DividerItemDecoration(int bottom, int top, int left, int right, int color) {
        this(bottom, top, left, right);
        mColor = color;
    }

    /**
     * Takes bottom, top, left, right order; with this constructor the color stays 0, which paints
     * fully transparent.
     */
    public DividerItemDecoration(int bottom, int top, int left, int right) {
        mBottom = bottom;
        mTop = top;
        mLeft = left;
        mRight = right;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The bar starts under the child's bottom margin; e.g. bottom 200, margin 8 and
            // mBottom 2 draw rows 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mBottom;

            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
