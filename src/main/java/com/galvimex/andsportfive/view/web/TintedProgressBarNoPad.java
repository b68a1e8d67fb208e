/*
 * A ProgressBar whose progress drawable is the app's progress_bar_bkg drawable, tinted with the
 * current theme's colorPrimaryDark. Each of the three constructors calls the matching superclass
 * constructor first, then wraps the drawable so the tint can be applied, and installs it. This
 * replaces any progress drawable set by the XML attributes or style.
 */
package com.galvimex.andsportfive.view.web;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galvimex.andsportfive.R;

public class TintedProgressBarNoPad extends ProgressBar {

    public TintedProgressBarNoPad(Context context) {
        super(context);
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_bkg));
        DrawableCompat.setTint(drawable, getPrimaryDarkColor());
        setProgressDrawable(drawable);
    }

    public TintedProgressBarNoPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_bkg));
        DrawableCompat.setTint(drawable, getPrimaryDarkColor());
        setProgressDrawable(drawable);
    }

    public TintedProgressBarNoPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_bkg));
        DrawableCompat.setTint(drawable, getPrimaryDarkColor());
        setProgressDrawable(drawable);
    }

    /**
     * Looks up colorPrimaryDark in the context's theme. It falls back to black when the attribute
     * is not set. The TypedArray is recycled in finally, so it is released even when getColor
     * throws.
     */
    private int getPrimaryDarkColor() {
        final int[] attrs = {R.attr.colorPrimaryDark};
        final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getColor(0, Color.BLACK);
        } finally {
            ta.recycle();
        }
    }
}
