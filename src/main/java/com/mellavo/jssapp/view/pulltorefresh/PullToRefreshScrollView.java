package com.mellavo.jssapp.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mellavo.jssapp.view.CommonTabLayout;

/**
 * Pull-to-refresh around a ScrollView. Children declared inside it in XML go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private View mTopLayout;
    private LinearLayout mInScrollHolder;
    private LinearLayout mPinnedHolder;
    private View mFlowView;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Not given attrs: id, padding and background belong to this view, not the inner one.
        return new InternalScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pull from the start only while the content sits at its very top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        // Without content there is nothing to reach the end of, so a pull from the end never
        // starts.
        if (content == null) {
            return false;
        }
        // Ready once the offset reaches content height minus viewport height. For example, content
        // 1500 and viewport 600 make it ready from scrollY 900. Content shorter than the viewport
        // gives a negative limit, so it is always ready.
        return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }

    /**
     * Keeps the tab row in sight: once the content is scrolled past the bottom of topLayout, the
     * tab moves from inScrollHolder (inside the scrolled content) to pinnedHolder (outside it), and
     * back when scrolled above that point again.
     *
     * @param topLayout      the block above the tab row in the scrolled content
     * @param inScrollHolder the tab's place inside the scrolled content
     * @param pinnedHolder   the tab's place that stays put
     * @param tab            the tab row
     */
    public void listenerFlowViewScrollState(View topLayout, LinearLayout inScrollHolder, LinearLayout pinnedHolder,
                                            CommonTabLayout tab) {
        // The tab only moves once all four views are set here; until then onInnerScroll does
        // nothing.
        mTopLayout = topLayout;
        mInScrollHolder = inScrollHolder;
        mPinnedHolder = pinnedHolder;
        mFlowView = tab;
    }

    /**
     * Runs on every scroll change. It moves the tab only when the tab is in the other holder, so
     * repeated calls on the same side do not remove and add it again.
     */
    private void onInnerScroll(int scrollY) {
        if (mFlowView == null || mTopLayout == null || mInScrollHolder == null || mPinnedHolder == null) {
            return;
        }
        ViewParent parent = mFlowView.getParent();
        if (scrollY >= bottomInContent(mTopLayout)) {
            if (parent == mInScrollHolder) {
                mInScrollHolder.removeView(mFlowView);
                mPinnedHolder.addView(mFlowView);
            }
        } else if (parent == mPinnedHolder) {
            mPinnedHolder.removeView(mFlowView);
            mInScrollHolder.addView(mFlowView);
        }
    }

    /**
     * Bottom of view in the scroll view's content coordinates.
     */
    private int bottomInContent(View view) {
        ScrollView scrollView = getRefreshableView();
        int bottom = view.getBottom();
        ViewParent parent = view.getParent();
        // Adds each parent's top up to the scroll view. For example, bottom 300 inside a layout
        // whose top is 40 gives 340.
        while (parent instanceof View && parent != scrollView) {
            bottom += ((View) parent).getTop();
            parent = parent.getParent();
        }
        // Not inside the scroll view: its own bottom is the best guess.
        return parent == scrollView ? bottom : view.getBottom();
    }

    private class InternalScrollView extends ScrollView {

        InternalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // t is the new vertical scroll offset, the same unit that bottomInContent returns.
            onInnerScroll(t);
        }
    }
}
