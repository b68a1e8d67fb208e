/*
 * Draws a solid coloured band beneath each menu row that the adapter reports as the last item with
 * an icon. The band sits in the empty space that getItemOffsets reserves below every row, and
 * because both use the same height value the band exactly fills that gap.
 */
package com.galvimex.andfck.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MenuItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only mBottom is ever assigned, so the left, top and right offsets stay zero.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    private int mColor;

    /**
     * With this constructor every field is zero, so no space is reserved and any band drawn has
     * zero height.
     */
    public MenuItemDecoration() {
    }

    public MenuItemDecoration(int height, int color) {
        mBottom = height;
        mColor = color;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);

        // The band spans the parent's content width, excluding its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        final RecyclerView.Adapter adapter = parent.getAdapter();
        // With any adapter other than MenuAdapter nothing is drawn, but the offsets below are
        // still applied.
        final MenuAdapter menuAdapter = adapter instanceof MenuAdapter ? (MenuAdapter) adapter : null;
        if (menuAdapter != null) {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (menuAdapter.isLastItemWithIcon(parent.getChildLayoutPosition(child))) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // Starting below the child's bottom margin puts the band in the offset area;
                    // e.g. child bottom 200, margin 0 and height 2 give a rectangle from 200 to
                    // 202.
                    int top = child.getBottom() + layoutParams.bottomMargin;
                    int bottom = top + mBottom;

                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every row, so rows that get no band still get mBottom pixels of blank space
        // below them.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
