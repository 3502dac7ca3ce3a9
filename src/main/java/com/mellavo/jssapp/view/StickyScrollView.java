/*
 * A ScrollView that passes each scroll change to one optional listener, after the ScrollView
 * itself has handled it.
 */
package com.mellavo.jssapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class StickyScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * @param scrollY the new vertical scroll position
         */
        void onScroll(int scrollY);
    }

    /**
     * Only one listener is kept; setting null turns the forwarding off.
     */
    private OnScrollListener onScrollListener;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first. The listener then gets only t, the new vertical position; the
        // horizontal values are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
