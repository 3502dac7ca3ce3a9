/*
 * Draws a fixed column of 27 index labels, A to Z then #, spread evenly over the height inside the
 * padding, and turns touches into a label index. onTouchEvent maps the finger's y to a slot and
 * stores it in mChoose. It calls the listener and updates the overlay only when the slot changes,
 * then invalidates so onDraw shades the bar and highlights the chosen label. Lifting or cancelling
 * resets mChoose to -1 and hides the overlay.
 */
package com.mellavo.jssapp.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mellavo.jssapp.R;

/**
 * Vertical A-Z and # index. Touching or sliding over a letter reports it and shows it in the
 * overlay TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int TOUCH_BG_COLOR = 0x22000000;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the label under the finger, or -1 when nothing is touched; onDraw uses
     * it both for the shade and for the highlight.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor;
    private float mMaxTextSize;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Upper bound for the label size, 12sp in pixels; onDraw goes below it when slots are
        // short.
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The overlay that shows the touched letter; hidden when not touching.
     */
    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mChoose >= 0) {
            // Light shade over the whole bar while a finger is on it.
            mPaint.setColor(TOUCH_BG_COLOR);
            canvas.drawRect(0, 0, width, getHeight(), mPaint);
        }
        float itemHeight = height / (float) LETTERS.length;
        // Text fills at most 80% of a slot: with 270px of usable height each of the 27 slots is
        // 10px, so the size is 8px unless the 12sp cap is smaller.
        mPaint.setTextSize(Math.min(mMaxTextSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? mSelectedColor : TEXT_COLOR);
            mPaint.setFakeBoldText(i == mChoose);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // ascent is negative and descent positive, so subtracting their mean shifts the
            // baseline until the glyphs are centered on centerY instead of sitting above it.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], width / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Scales the touch y to a slot: with 540px of usable height and no top padding, y = 100
        // gives 100 / 540 * 27 = 5, which is "F".
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // Clamping makes a finger dragged above or below the bar pick A or #, and keeps the index
        // valid for LETTERS even when the height is zero.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Reporting only on a changed slot keeps a slow drag within one letter from
                // calling the listener on every move; height > 0 skips the clamped index of a
                // zero-height bar.
                if (height > 0 && index != mChoose) {
                    mChoose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event, the first down included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
