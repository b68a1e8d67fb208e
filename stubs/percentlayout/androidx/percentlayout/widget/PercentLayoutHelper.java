// Stand-in for androidx.percentlayout's PercentLayoutHelper (no registry here serves
// androidx.percentlayout), written from this app's callers (SocialStreamFragment, MatchEventsAdapter):
// PercentLayoutInfo with widthPercent, heightPercent and aspectRatio, read from the layout attributes
// app:layout_widthPercent, app:layout_heightPercent and app:layout_aspectRatio (fractions, declared in
// the app's attrs) and applied to the children of a PercentFrameLayout when it measures them.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Sizes of a child as fractions of its parent (a negative value is unset) and its aspect ratio
     * (width / height, used for the unset side; 0 or less is unset).
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float aspectRatio;

        int mOriginalWidth;
        int mOriginalHeight;
        boolean mAdjusted;

        void fillLayoutParams(ViewGroup.LayoutParams params, int parentWidth, int parentHeight) {
            if (!mAdjusted) {
                mOriginalWidth = params.width;
                mOriginalHeight = params.height;
                mAdjusted = true;
            }
            int width = mOriginalWidth;
            int height = mOriginalHeight;
            final boolean widthSet = widthPercent >= 0;
            final boolean heightSet = heightPercent >= 0;
            if (widthSet) {
                width = Math.round(parentWidth * widthPercent);
            } else if (width == ViewGroup.LayoutParams.MATCH_PARENT && aspectRatio > 0) {
                width = parentWidth;
            }
            if (heightSet) {
                height = Math.round(parentHeight * heightPercent);
            }
            if (aspectRatio > 0) {
                if (!heightSet && width >= 0) {
                    height = Math.round(width / aspectRatio);
                } else if (!widthSet && height >= 0 && mOriginalWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
                    width = Math.round(height * aspectRatio);
                }
            }
            params.width = width;
            params.height = height;
        }

        /**
         * Only width and height are put back; the library also restores the margins it adjusted.
         */
        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (mAdjusted) {
                params.width = mOriginalWidth;
                params.height = mOriginalHeight;
                mAdjusted = false;
            }
        }
    }

    /**
     * Only width, height and aspect ratio are read here, their attribute ids looked up by name in
     * the app's own package; the library also reads percentage margins from its own styleable
     * attributes. This stub always returns an info, even for null attrs or when none of the
     * attributes is set, where the library returns null.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        final PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs == null) {
            return info;
        }
        final String packageName = context.getPackageName();
        final int[] ids = new int[] {
                context.getResources().getIdentifier("layout_widthPercent", "attr", packageName),
                context.getResources().getIdentifier("layout_heightPercent", "attr", packageName),
                context.getResources().getIdentifier("layout_aspectRatio", "attr", packageName)
        };
        final float[] values = new float[] { -1f, -1f, 0f };
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == 0) {
                continue;
            }
            final TypedArray array = context.obtainStyledAttributes(attrs, new int[] { ids[i] });
            try {
                values[i] = array.getFraction(0, 1, 1, values[i]);
            } finally {
                array.recycle();
            }
        }
        info.widthPercent = values[0];
        info.heightPercent = values[1];
        info.aspectRatio = values[2];
        return info;
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        final int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                - mHost.getPaddingLeft() - mHost.getPaddingRight();
        final int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
                - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            final ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                final PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, parentWidth, parentHeight);
                }
            }
        }
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            final ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                final PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }
}
