/*
 * Adds pull-to-refresh to a view that a subclass supplies. The header sits just above the wrapped
 * view and the footer just below it, so they come into sight only when this layout itself is
 * scrolled with scrollTo: negative values show the header, positive values the footer. Touch
 * handling decides when a vertical move becomes a pull. pullEvent turns finger travel into that
 * scroll and into a State, and setState passes the State to the pulled end. smoothScrollTo
 * animates to rest or to the refreshing position.
 */
package com.mellavo.jssapp.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrollable view with a header above it and a footer below it. Pulling down while the
 * view is at its top (or up while at its bottom) drags the header (footer) into sight; releasing
 * it once fully shown starts a refresh and calls the listener, and {@link #onRefreshComplete()}
 * hides it again.
 *
 * @param <T> the wrapped view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * No pulling.
         */
        DISABLED,
        /**
         * Pull down at the top.
         */
        PULL_FROM_START,
        /**
         * Pull up at the bottom.
         */
        PULL_FROM_END,
        /**
         * Both directions.
         */
        BOTH;

        /**
         * checkForDrag uses these to decide whether a move down or up may begin a pull.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * A released pull starts a refresh and calls one method, chosen by whether the header or the
     * footer was pulled. The refresh then lasts until onRefreshComplete is called.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * RESET means nothing is pulled. PULL_TO_REFRESH means pulled less than the header's or
     * footer's height, and RELEASE_TO_REFRESH means pulled at least that far. REFRESHING means
     * released past that point; the listener has been called.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Finger travel is divided by this, so a 100 px drag scrolls 50 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Duration in ms of every animated scroll.
     */
    private static final int SCROLL_DURATION = 200;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * By default pulls come from the top; setMode changes this.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener;

    /**
     * How far in px a finger must move before a pull starts, taken from the platform's view
     * configuration.
     */
    private final int mTouchSlop;
    /**
     * The Y where the current pull started; pull distance is measured from it.
     */
    private float mInitialY;
    private float mLastX;
    private float mLastY;
    private boolean mIsBeingDragged = false;
    /**
     * Tells pullEvent, setState and startRefreshing whether the header or the footer is in play.
     * It keeps its value after a drag until the next drag starts.
     */
    private boolean mPullFromStart = true;
    /**
     * The running scroll animation, if any. It is cancelled before a new one starts and when a
     * drag begins, so it stops moving the scroll.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // createRefreshableView runs inside this constructor, before any subclass field
        // initialisers have run, so it can rely only on its arguments.
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "放开刷新", "正在载入...");
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterLayout = new LoadingLayout(context, "上拉加载", "放开加载", "正在载入...");

        // addViewInternal goes straight to LinearLayout, because addView is overridden to send
        // children into the wrapped view.
        addViewInternal(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addViewInternal(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both stay invisible until setHeaderScroll scrolls toward one of them.
        mHeaderLayout.setVisibility(INVISIBLE);
        mFooterLayout.setVisibility(INVISIBLE);
    }

    /**
     * Creates the wrapped view; called once from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the wrapped view shows its very top
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the wrapped view shows its very bottom
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        // A null mode is taken as DISABLED.
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * @param includeStart apply the labels to the header
     * @param includeEnd   apply the labels to the footer
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Each call returns a new proxy that forwards every label to the header, the footer or
        // both, as chosen when it was created.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) mHeaderLayout.setPullLabel(pullLabel);
                if (includeEnd) mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) mHeaderLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) mFooterLayout.setReleaseLabel(releaseLabel);
            }
        };
    }

    /**
     * Ends a running refresh and slides the header or footer out of sight.
     */
    public final void onRefreshComplete() {
        // This acts only during a refresh, so extra calls do nothing. If a finger is still
        // dragging, no animation starts here; the release branch in onTouchEvent scrolls back to 0
        // instead.
        if (mState == State.REFRESHING) {
            mState = State.RESET;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            if (!mIsBeingDragged) {
                smoothScrollTo(0);
            }
        }
    }

    // ---- children: XML children go into the wrapped view ----

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from XML or code land in the wrapped view with their params, but the index is
        // not passed on.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            throw new UnsupportedOperationException("The refreshable view is not a ViewGroup, so it can't take children");
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    // ---- layout: the wrapped view fills this view, the header sits above it, the footer below ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wrapped view is measured first, and this view's size follows from its size plus the
        // padding.
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        ViewGroup.LayoutParams lp = mRefreshableView.getLayoutParams();
        mRefreshableView.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
                getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
        int width = resolveSize(mRefreshableView.getMeasuredWidth() + padH, widthMeasureSpec);
        int height = resolveSize(mRefreshableView.getMeasuredHeight() + padV, heightMeasureSpec);
        int innerWidth = Math.max(0, width - padH);
        int innerHeight = Math.max(0, height - padV);
        // When the resolved size differs from the first measure, the wrapped view is measured
        // again at exactly the inner size, so it fills this view inside the padding.
        if (mRefreshableView.getMeasuredWidth() != innerWidth || mRefreshableView.getMeasuredHeight() != innerHeight) {
            mRefreshableView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int loadingWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        // The header and footer take the full inner width and whatever height their content wants.
        int loadingHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(loadingWidthSpec, loadingHeightSpec);
        mFooterLayout.measure(loadingWidthSpec, loadingHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = mRefreshableView.getMeasuredWidth();
        int height = mRefreshableView.getMeasuredHeight();
        mRefreshableView.layout(left, top, left + width, top + height);
        int headerHeight = mHeaderLayout.getMeasuredHeight();
        // The header's bottom edge sits at the top padding edge, so at scrollY 0 it lies above the
        // visible area. The footer likewise starts at the wrapped view's bottom.
        mHeaderLayout.layout(left, top - headerHeight, left + width, top);
        mFooterLayout.layout(left, top + height, left + width, top + height + mFooterLayout.getMeasuredHeight());
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In DISABLED mode, touches pass straight to the children.
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = ev.getActionMasked();
        // A finished or cancelled gesture ends any drag.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag is under way, this view takes every further event.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            // A down event only records where the gesture started. The child keeps the gesture
            // unless a later move passes checkForDrag.
            mLastY = mInitialY = ev.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkForDrag(ev);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = mInitialY = ev.getY();
                // The gesture is claimed on down only when either end is ready for a pull, so
                // later moves reach this view.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkForDrag(ev);
                }
                // mInitialY stays fixed, so each move sets the scroll from the whole travel since
                // the drag began.
                if (mIsBeingDragged) {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Releasing past the threshold starts a refresh. Releasing during a refresh
                    // scrolls back to 0 but keeps REFRESHING. Any other release cancels the pull.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else if (mState == State.REFRESHING) {
                        smoothScrollTo(0);
                    } else {
                        setState(State.RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop vertically, in a direction the
     * mode allows and with the wrapped view at that end. No new pull while refreshing.
     */
    private void checkForDrag(MotionEvent ev) {
        if (isRefreshing()) {
            return;
        }
        float x = ev.getX();
        float y = ev.getY();
        float dy = y - mLastY;
        float dx = x - mLastX;
        // dy is the travel since the down event, because mLastY moves only once a drag has begun.
        // It must exceed the slop and the horizontal travel, so sideways swipes stay with the
        // child.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                // A positive dy means the finger moved down, which pulls the header; a negative dy
                // pulls the footer.
                startDrag(y, true);
            } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                startDrag(y, false);
            }
        }
    }

    private void startDrag(float y, boolean fromStart) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mIsBeingDragged = true;
        mPullFromStart = fromStart;
        // The start is reset to the current point, so the slop itself does not count as pull
        // distance.
        mInitialY = y;
        mLastY = y;
        if (getParent() != null) {
            // Stops ancestors, such as an outer scroller, from taking the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void pullEvent() {
        // The pull is capped at half this view's height, and at least 1 px.
        int maxPull = Math.max(getHeight() / 2, 1);
        int newScroll;
        if (mPullFromStart) {
            // Only the allowed sign survives, so moving back past the start gives 0. For example,
            // with a start of 300, a current Y of 500 and a height of 800, min(-200, 0) / 2 gives
            // -100, within the cap of -400.
            newScroll = Math.max(-maxPull, Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION));
        } else {
            newScroll = Math.min(maxPull, Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION));
        }
        setHeaderScroll(newScroll);
        // During a refresh the scroll still follows the finger, but the State stays REFRESHING.
        if (newScroll != 0 && !isRefreshing()) {
            int size = mPullFromStart ? mHeaderLayout.getHeight() : mFooterLayout.getHeight();
            // The threshold is the pulled end's own height. With a 60 px header, a scroll of -100
            // gives RELEASE_TO_REFRESH and -40 gives PULL_TO_REFRESH.
            setState(Math.abs(newScroll) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    private void setState(State state) {
        // Repeated calls with the same state leave the labels alone.
        if (mState == state) {
            return;
        }
        mState = state;
        // Only the pulled end shows the new state; RESET clears both ends.
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                break;
            default:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
        }
    }

    private void startRefreshing() {
        setState(State.REFRESHING);
        // The scroll settles at exactly the header's or footer's height, so it stays fully in
        // view. The listener is called right after the animation starts, not when it ends.
        smoothScrollTo(mPullFromStart ? -mHeaderLayout.getHeight() : mFooterLayout.getHeight());
        if (mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void setHeaderScroll(int y) {
        scrollTo(0, y);
        // Each end is visible only while scrolled toward it; at 0 both are hidden.
        mHeaderLayout.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        mFooterLayout.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        int from = getScrollY();
        // When the scroll is already at the target, no animation runs, but visibility is still
        // updated.
        if (from == y) {
            setHeaderScroll(y);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(from, y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderScroll, so visibility follows the animated
                // position.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled so no animation keeps scrolling this view after it is detached.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        // Leave no half-pulled header behind.
        mIsBeingDragged = false;
        // A running refresh keeps its state and scroll; onRefreshComplete ends it later.
        if (!isRefreshing()) {
            setState(State.RESET);
            setHeaderScroll(0);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Header or footer: a small spinner (while refreshing) and a label.
     */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {

        private final ProgressBar mProgress;
        private final TextView mLabel;
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel;
        /**
         * Records which label is on screen, so the label setters change the text only when their
         * label is the one showing.
         */
        private State mShown = State.RESET;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // This padding sets most of the header's or footer's height, and that height is the
            // pull threshold.
            int pad = dp(context, 14);
            setPadding(0, pad, 0, pad);

            int size = dp(context, 18);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setIndeterminate(true);
            LayoutParams progressLp = new LayoutParams(size, size);
            progressLp.rightMargin = dp(context, 8);
            addView(mProgress, progressLp);
            // Only refreshing() shows the spinner.
            mProgress.setVisibility(GONE);

            mLabel = new TextView(context);
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mLabel.setTextColor(Color.parseColor("#818181"));
            mLabel.setSingleLine(true);
            addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mLabel.setText(mPullLabel);
        }

        private static int dp(Context context, float value) {
            // Converts dp to pixels for this screen's density, rounded to the nearest pixel.
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }

        void pullToRefresh() {
            mShown = State.PULL_TO_REFRESH;
            mProgress.setVisibility(GONE);
            mLabel.setText(mPullLabel);
        }

        void releaseToRefresh() {
            mShown = State.RELEASE_TO_REFRESH;
            mProgress.setVisibility(GONE);
            mLabel.setText(mReleaseLabel);
        }

        void refreshing() {
            mShown = State.REFRESHING;
            mProgress.setVisibility(VISIBLE);
            mLabel.setText(mRefreshingLabel);
        }

        void reset() {
            mShown = State.RESET;
            mProgress.setVisibility(GONE);
            // Reset shows the pull label, ready for the next pull.
            mLabel.setText(mPullLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            // RESET and PULL_TO_REFRESH both show the pull label, so the new text appears at once
            // in those states. The other states keep their text until they change.
            if (mShown == State.RESET || mShown == State.PULL_TO_REFRESH) {
                mLabel.setText(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
            if (mShown == State.REFRESHING) {
                mLabel.setText(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
            if (mShown == State.RELEASE_TO_REFRESH) {
                mLabel.setText(releaseLabel);
            }
        }
    }
}
