/*
 * Rotates a list of ad entities through a two-view TextSwitcher, showing each entity's front text.
 * setTexts resets to the first entry. It then schedules, on a main-thread handler, a runnable that
 * fills the hidden view, calls showNext and re-posts itself every INTERVAL ms. Scheduling happens
 * only while the view is attached and only for two or more entries. Detaching removes pending
 * posts, and attaching restarts the countdown from the current index.
 */
package com.mellavo.jssapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mellavo.jssapp.bean.AdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text strip that shows each ad text in turn, sliding the next one up from below.
 */
public class ADTextView extends TextSwitcher {

    /**
     * Milliseconds between changes, counted from the start of the previous change; the 400 ms
     * slide runs inside this time.
     */
    private static final long INTERVAL = 3000;
    private static final long ANIM_DURATION = 400;

    private final List<AdEntity> mTexts = new ArrayList<>();
    /**
     * Index into mTexts of the entry shown now.
     */
    private int mIndex = 0;
    private boolean mAttached = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTexts.size() > 1) {
                // Example: with three entries, mIndex runs 0, 1, 2, 0, and so on.
                mIndex = (mIndex + 1) % mTexts.size();
                // The view after the displayed one, as TextSwitcher.setText takes it, but found
                // through getDisplayedChild, which every host keeps in step with showNext.
                ((TextView) getChildAt(1 - getDisplayedChild())).setText(textAt(mIndex));
                showNext();
                // The runnable re-posts itself only inside this branch, so a list of one entry or
                // none ends the cycle.
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public ADTextView(Context context) {
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(Color.parseColor("#515151"));
                return tv;
            }
        });
        // The incoming text starts one full height below and ends in place, while the old text
        // moves one height up, so the strip rolls upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    /**
     * Shows the first text at once and then cycles through the list every 3 seconds.
     */
    public void setTexts(List<AdEntity> texts) {
        mHandler.removeCallbacks(mNextRunnable);
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        mIndex = 0;
        // setCurrentText writes into the shown view without animating, so the first text appears
        // at once.
        setCurrentText(mTexts.isEmpty() ? "" : textAt(0));
        schedule();
    }

    private CharSequence textAt(int index) {
        AdEntity entity = mTexts.get(index);
        // A null entity or a null front text shows as an empty line.
        String text = entity == null ? null : entity.getFront();
        return text == null ? "" : text;
    }

    private void schedule() {
        mHandler.removeCallbacks(mNextRunnable);
        if (mAttached && mTexts.size() > 1) {
            mHandler.postDelayed(mNextRunnable, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        mHandler.removeCallbacks(mNextRunnable);
        super.onDetachedFromWindow();
    }
}
