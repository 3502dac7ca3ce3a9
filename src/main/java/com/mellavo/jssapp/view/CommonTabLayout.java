/*
 * Lays out one TextView per CustomTabEntity in a horizontal row, each with width 0 and weight 1,
 * so the tabs share the width equally. mCurrentTab is the only selection state. Clicks and
 * setCurrentTab change it, updateTabStyles recolours the titles from it, and dispatchDraw paints
 * the underline from it after the children are drawn. Call setTabData before setCurrentTab,
 * because positions are checked against the existing child views.
 */
package com.mellavo.jssapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.interf.CustomTabEntity;
import com.mellavo.jssapp.interf.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Row of equally wide text tabs. The current tab is drawn in colorPrimary with an underline.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int mCurrentTab = 0;
    private OnTabSelectListener mListener;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor;
    private int mIndicatorHeight;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mSelectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        mIndicatorPaint.setColor(mSelectedColor);
        // Underline height is 2dp converted to pixels, for example 6 px at density 3.0. It also
        // widens the underline; see dispatchDraw.
        mIndicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    /**
     * Replaces all tabs, one per entity, titled with {@link CustomTabEntity#getTabTitle()}.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        if (tabEntities != null) {
            mTabEntities.addAll(tabEntities);
        }
        removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // A previous selection is kept if the new list still has that index; otherwise the first
        // tab is selected. With an empty list, mCurrentTab becomes 0 but no tab exists, so nothing
        // is highlighted or underlined.
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    private TextView createTab(final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        String title = mTabEntities.get(position).getTabTitle();
        tab.setText(title == null ? "" : title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on another tab highlights it before onTabSelect is called. A click on
                // the current tab changes nothing and only calls onTabReselect.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    /**
     * Highlights the tab at position without notifying the listener.
     */
    public void setCurrentTab(int currentTab) {
        // Out-of-range positions are ignored and the old selection stays. This includes any
        // position given before setTabData has added tabs.
        if (currentTab < 0 || currentTab >= getChildCount()) {
            return;
        }
        mCurrentTab = currentTab;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == mCurrentTab ? mSelectedColor : UNSELECTED_COLOR);
                child.setSelected(i == mCurrentTab);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View current = mCurrentTab < getChildCount() ? getChildAt(mCurrentTab) : null;
        // A width of 0 means the tabs are not laid out yet, so no underline is drawn on that pass.
        if (current == null || current.getWidth() == 0) {
            return;
        }
        // Underline as wide as the title text, centred under the tab.
        float lineWidth = current.getWidth();
        if (current instanceof TextView) {
            TextView tv = (TextView) current;
            // The width is the measured title plus 4 times the indicator height, capped at the tab
            // width. Example: a 50 px title with a 6 px indicator gives 74 px, which starts 63 px
            // into a 200 px tab.
            lineWidth = Math.min(lineWidth, tv.getPaint().measureText(tv.getText().toString()) + mIndicatorHeight * 4);
        }
        float left = current.getLeft() + (current.getWidth() - lineWidth) / 2f;
        // The bar fills the bottom mIndicatorHeight pixels of the layout and lies over the tab
        // views, because super.dispatchDraw has already drawn them.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + lineWidth, getHeight(), mIndicatorPaint);
    }
}
