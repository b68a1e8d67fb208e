/*
 * Picasso transformation that cuts a circle from the top-centered square of an image, optionally
 * scaled by a factor. It clips the result with the same white oval mask and SRC_ATOP layer
 * compositing.
 */
package com.galvimex.andsportfive.util.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class TopCircleTransformation implements Transformation {

    private static final Paint XFER_PAINT;

    static {
        XFER_PAINT = new Paint();
        XFER_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    private static final Paint MASK_PAINT;

    static {
        MASK_PAINT = new Paint();
        MASK_PAINT.setColor(Color.WHITE);
        MASK_PAINT.setStyle(Paint.Style.FILL);
        MASK_PAINT.setAntiAlias(true);
    }

    /**
     * Multiplies the shorter side to get the output size; 1 keeps the full side.
     */
    private float mScale = 1f;

    public TopCircleTransformation() {

    }

    public TopCircleTransformation(float scaleFactor) {
        mScale = scaleFactor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        int size = (int) (Math.min(width, height) * mScale);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawOval(new RectF(0, 0, size, size), MASK_PAINT);
        // The crop starts at the top edge and is centered horizontally; for example, 200x100 with
        // scale 0.5 gives size 50 and bounds (75,0,125,50).
        Rect bounds = new Rect((width - size) / 2, 0, (width - size) / 2 + size, size);
        final RectF rect = new RectF(0, 0, size, size);
        canvas.saveLayer(rect, XFER_PAINT, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(source, bounds, rect, null);
        canvas.restore();
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // The key includes the scale so that results with different scales are cached apart.
        return "TopCircleTransformation(scale=" + mScale + ")";
    }
}
