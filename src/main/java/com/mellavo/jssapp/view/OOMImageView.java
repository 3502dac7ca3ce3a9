package com.mellavo.jssapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * ImageView for large bitmaps: a bitmap wider than the screen is shown scaled down to the
 * screen width, and drawing a bitmap that was recycled elsewhere does not crash.
 * The caller's bitmap itself is never recycled or changed.
 */
public class OOMImageView extends ImageView {

    public OOMImageView(Context context) {
        super(context);
    }

    public OOMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OOMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(scaleToScreen(bm));
    }

    private Bitmap scaleToScreen(Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return bm;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Before layout getWidth() is 0, so the screen width is the limit; later the wider of the
        // two is used.
        int maxWidth = Math.max(getWidth(), metrics.widthPixels);
        if (maxWidth <= 0 || bm.getWidth() <= maxWidth) {
            return bm;
        }
        // Keeps the aspect ratio and is at least 1 px high; e.g. 2160x3840 shown at 1080 gives
        // 1920.
        int height = Math.max(1, Math.round(bm.getHeight() * (maxWidth / (float) bm.getWidth())));
        try {
            return Bitmap.createScaledBitmap(bm, maxWidth, height, true);
        } catch (OutOfMemoryError e) {
            return bm;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap": skip this frame.
        }
    }
}
