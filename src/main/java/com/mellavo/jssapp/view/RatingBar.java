/*
 * Shows a rating as five star characters in a row. setStar normalises the value and gives each
 * StarView a share from 0 to 1. A StarView shows ★ for a full share and ☆ otherwise, and overlays
 * a clipped ★ for shares in between.
 */
package com.mellavo.jssapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of five stars (★ filled, ☆ empty) showing a level from 0 to 5 in steps of half a star.
 * Display only.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int STAR_COLOR = Color.parseColor("#FFB400");
    private static final String FULL = "★";
    private static final String EMPTY = "☆";

    private final StarView[] mStars = new StarView[STAR_COUNT];

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            StarView star = new StarView(context);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mStars[i] = star;
        }
        // Every star starts empty.
        setStar(0f);
    }

    /**
     * Fills that many stars, rounded to the nearest half star and kept within 0..5.
     */
    public void setStar(float star) {
        // The value is rounded to halves, then clamped. For 3.3, round(6.6) is 7, giving 3.5. NaN
        // rounds to 0, and -2 or 9 are clamped to 0 or 5.
        float value = Math.max(0f, Math.min(STAR_COUNT, Math.round(star * 2f) / 2f));
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i gets value - i, kept within 0..1. For 3.5, stars 0 to 2 get 1, star 3 gets
            // 0.5 and star 4 gets 0.
            mStars[i].setFill(Math.max(0f, Math.min(1f, value - i)));
        }
    }

    /**
     * One star; a half star is an empty star with its left half drawn filled.
     */
    private static class StarView extends TextView {

        /**
         * -1 matches no valid share, so the first setFill always sets the text.
         */
        private float mFill = -1f;

        StarView(Context context) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setTextColor(STAR_COLOR);
            setIncludeFontPadding(false);
            setGravity(Gravity.CENTER);
        }

        void setFill(float fill) {
            // Redundant text changes and redraws are skipped.
            if (mFill == fill) {
                return;
            }
            mFill = fill;
            setText(fill >= 1f ? FULL : EMPTY);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Layout layout = getLayout();
            // Full and empty stars are drawn by the TextView alone. The overlay also waits until
            // the text has a layout.
            if (mFill <= 0f || mFill >= 1f || layout == null) {
                return;
            }
            float left = getCompoundPaddingLeft() + layout.getLineLeft(0);
            float width = layout.getLineWidth(0);
            float baseline = getExtendedPaddingTop() + layout.getLineBaseline(0);
            int save = canvas.save();
            // Clips to the filled fraction of the glyph's width, then draws ★ at the same origin
            // and baseline as the empty star.
            canvas.clipRect(left, 0, left + width * mFill, getHeight());
            getPaint().setColor(STAR_COLOR);
            canvas.drawText(FULL, left, baseline, getPaint());
            canvas.restoreToCount(save);
        }
    }
}
