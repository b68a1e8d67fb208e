/*
 * A plain ImageView whose setImageBitmap wraps the bitmap in a transition from a transparent layer
 * to the bitmap and fades it in over 350 ms; other ways of setting the image show it at once.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class FadeImageView extends ImageView {
    private static final int FADE_IN_TIME_MS = 350;

    public FadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        TransitionDrawable drawable = new TransitionDrawable(
                new Drawable[]{
                        new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)),
                        new BitmapDrawable(getContext().getResources(), bitmap)
                }
        );
        setImageDrawable(drawable);
        // Started after the drawable is attached, so the first frame drawn shows only the
        // transparent layer and the bitmap blends in over FADE_IN_TIME_MS.
        drawable.startTransition(FADE_IN_TIME_MS);
    }
}
