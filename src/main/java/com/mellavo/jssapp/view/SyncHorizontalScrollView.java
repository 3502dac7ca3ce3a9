package com.mellavo.jssapp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Horizontal tab strip that shows a left arrow while scrolled away from the start and a right
 * arrow while more tabs lie to the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View mNavLayout;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private int mWindowWidth = 0;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param navLayout  the scrolled content (the tab row)
     * @param leftArrow  shown while the strip is scrolled away from its start
     * @param rightArrow shown while content lies beyond the right edge
     * @param activity   gives the screen width until this view is laid out
     */
    public void setSomeParam(RelativeLayout navLayout, ImageView leftArrow, ImageView rightArrow, Activity activity) {
        this.mNavLayout = navLayout;
        this.mLeftArrow = leftArrow;
        this.mRightArrow = rightArrow;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen width stands in for the view width until layout gives getWidth() a value.
            mWindowWidth = dm.widthPixels;
        }
        // Applied at once so the arrows are right before any scroll; if the content is not
        // measured yet, the right arrow stays hidden.
        updateArrows();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change the content or view width without any scroll, so the arrows are
        // recomputed here as well.
        updateArrows();
    }

    private void updateArrows() {
        // Nothing to update until at least one arrow is set.
        if (mLeftArrow == null && mRightArrow == null) {
            return;
        }
        // Without a nav layout, the scroll view's own first child is the content.
        View content = mNavLayout != null ? mNavLayout : (getChildCount() > 0 ? getChildAt(0) : null);
        int contentWidth = content == null ? 0 : content.getMeasuredWidth();
        int viewWidth = getWidth() > 0 ? getWidth() : mWindowWidth;
        int scrollX = getScrollX();
        setArrow(mLeftArrow, scrollX > 0);
        // Needs both widths; e.g. content 800, view 360: scrollX 400 gives 760 < 800, so it shows;
        // at 440 it is hidden.
        setArrow(mRightArrow, contentWidth > 0 && viewWidth > 0 && scrollX + viewWidth < contentWidth);
    }

    private static void setArrow(ImageView arrow, boolean visible) {
        if (arrow != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            // Visibility is set only when it differs, since this runs on every scroll step and
            // layout.
            if (arrow.getVisibility() != visibility) {
                arrow.setVisibility(visibility);
            }
        }
    }
}
