/*
 * Shows the items of setData as a ViewPager of ImageViews whose images the SBannerAdapter fills
 * in, with a row of dots and an optional title laid over the bottom. With more than one item the
 * pager reports LOOP_FACTOR times as many pages and starts in the middle, and maps each page to an
 * item by modulo, so swipes and timed steps both keep going. Auto play is a Runnable on a
 * main-looper Handler that posts itself again after each step. schedule posts it only while auto
 * play is on, the view is attached, no finger is down and there are at least two items.
 */
package com.mellavo.jssapp.view.superbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one ImageView page per item, a row of dots at the bottom, an optional title,
 * and a step to the next page every 3 seconds, wrapping after the last, until stopAutoPlay.
 * The images are loaded by the {@link SBannerAdapter}.
 */
public class SBanner extends RelativeLayout {

    public interface SBannerAdapter {
        /**
         * @param view the page's ImageView
         */
        void loadBanner(SBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(SBanner banner, int position);
    }

    /**
     * Delay in milliseconds between automatic steps, and before the first step after schedule.
     */
    private static final long INTERVAL = 3000;
    /**
     * Pages per item, so the pager can go on to the right well past the last item.
     */
    private static final int LOOP_FACTOR = 200;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final TextView mTitle;
    private final BannerPagerAdapter mPagerAdapter = new BannerPagerAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the size of this list is read; pages pass an item's position, not the item, to the
     * adapter and the click listener.
     */
    private final List<Object> mData = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private SBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mAutoPlay = true;
    private boolean mAttached = false;
    /**
     * True from a touch down until up or cancel, so schedule posts no step while the user is
     * dragging.
     */
    private boolean mTouching = false;

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with 5 items: pages run from 0 to 999; from page 999 the next would be 1000,
            // so the pager jumps without animation to page 500, which also shows item 0. With one
            // item or none the Runnable stops posting itself.
            if (getRealCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(startPosition(), false);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
                // Posting itself again keeps play going after one post from schedule, until
                // removeCallbacks.
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public SBanner(Context context) {
        this(context, null);
    }

    public SBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        bottom.setPadding(pad, pad / 2, pad, pad);
        LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, bottomLp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setVisibility(GONE);
        // Zero width with weight 1 lets the title take the room left of the dots and ellipsize at
        // its end.
        bottom.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        bottom.addView(mIndicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots and title in step with the selected page.
                updateIndicator();
            }
        });
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * Sets the items, one page each, and the titles shown under them (null for none).
     */
    public void setData(List<?> data, List<String> titles) {
        mData.clear();
        if (data != null) {
            // Items and titles are copied into these lists, so adding to or removing from the
            // caller's lists later does not reach the pager until setData is called again.
            mData.addAll(data);
        }
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        // The dots have to exist before resetPager, whose updateIndicator colours them.
        buildIndicator();
        resetPager();
        // schedule starts a full interval from now.
        if (mAutoPlay) {
            schedule();
        }
    }

    /**
     * Sets who loads each page's image; the pages are built again so they all get loaded.
     */
    public void setmAdapter(SBannerAdapter adapter) {
        this.mAdapter = adapter;
        // Rebuilding the pages makes every ImageView already shown get loaded through the new
        // adapter.
        resetPager();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Moves to the next page every 3 seconds, wrapping after the last.
     */
    public void startAutoPlay() {
        mAutoPlay = true;
        schedule();
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        // With mAutoPlay cleared, attach, touch up and setData no longer resume play; only
        // startAutoPlay does.
        mHandler.removeCallbacks(mPlayRunnable);
    }

    private void schedule() {
        // Removing first leaves at most one pending step, however often schedule runs.
        mHandler.removeCallbacks(mPlayRunnable);
        if (mAutoPlay && mAttached && !mTouching && getRealCount() > 1) {
            mHandler.postDelayed(mPlayRunnable, INTERVAL);
        }
    }

    private int getRealCount() {
        return mData.size();
    }

    private int startPosition() {
        int count = getRealCount();
        // count * 100 is halfway through the pages and on a page that shows item 0: with 5 items,
        // page 500, and 500 % 5 = 0.
        return count > 1 ? count * (LOOP_FACTOR / 2) : 0;
    }

    private void resetPager() {
        // Detaching and setting the adapter again, together with getItemPosition returning
        // POSITION_NONE, drops every existing page so pages are made again for the new data and
        // adapter.
        mViewPager.setAdapter(null);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(startPosition(), false);
        updateIndicator();
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        int count = getRealCount();
        // A single item gets no dots; updateIndicator then has no dots to colour but still sets
        // the title.
        if (count <= 1) {
            return;
        }
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mIndicator.addView(dot, lp);
        }
    }

    private void updateIndicator() {
        int count = getRealCount();
        // Maps the page back to an item: page 503 with 5 items is item 3.
        int current = count > 0 ? mViewPager.getCurrentItem() % count : 0;
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            // A new oval per dot each time, white for the current item and half-transparent white
            // for the rest.
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
        // A missing or empty title hides the title view, so titles may be fewer than items.
        if (current < mTitles.size() && !TextUtils.isEmpty(mTitles.get(current))) {
            mTitle.setText(mTitles.get(current));
            mTitle.setVisibility(VISIBLE);
        } else {
            mTitle.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Holds still while the user is touching the banner.
            mTouching = true;
            mHandler.removeCallbacks(mPlayRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // schedule waits a full interval after the finger lifts before the next step.
            schedule();
        }
        // Events still reach the pager, so swiping works while auto play is held.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Inside a scroll view without a fixed height: use a 5:2 banner shape.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080px gives a height of 1080 * 2 / 5 = 432px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
        // No step stays pending after detach; onAttachedToWindow posts again through schedule.
        mHandler.removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            // One item is one page with no looping; no items give no pages.
            return count > 1 ? count * LOOP_FACTOR : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // realPosition is what the click listener reports, the item rather than the page
            // number.
            final int realPosition = position % getRealCount();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(SBanner.this, realPosition);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mAdapter != null) {
                // With no adapter yet the ImageView stays empty until setmAdapter rebuilds the
                // pages.
                mAdapter.loadBanner(SBanner.this, imageView, realPosition);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged and
            // setAdapter make them all again.
            return POSITION_NONE;
        }
    }
}
