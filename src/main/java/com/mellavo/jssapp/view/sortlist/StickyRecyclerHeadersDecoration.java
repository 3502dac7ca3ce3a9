/*
 * Reserves room above each row that starts a header group and paints that group's header there,
 * while the header of the topmost visible group stays at the list top. getItemOffsets and
 * onDrawOver both ask hasNewHeader whether a row starts a group, and both ask getHeader for a
 * measured header view. getHeader keeps one view per header id in mHeaderViews, bound with the
 * position it was first requested for, so invalidateHeaders has to be called when header content
 * changes. nextHeaderTop lets the following group's header push the pinned one up.
 */
package com.mellavo.jssapp.view.sortlist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each header group of a vertical list, and keeps the
 * header of the topmost group pinned at the top until the next group's header pushes it away.
 * Header views are measured and laid out here, and cached per header id.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Header views by header id; a view is stored only once it has been measured against a known
     * width.
     */
    private final Map<Long, View> mHeaderViews = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Forgets the cached header views, so they are built and bound again.
     */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows that do not start a group keep a zero offset, so only the first row of each group
        // gets space.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !hasNewHeader(position)) {
            return;
        }
        View header = getHeader(parent, position);
        if (header != null) {
            // The top offset equals the header's measured height, the gap that onDrawOver fills by
            // drawing the header at the child's top minus that height.
            outRect.top = header.getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (childCount == 0 || mAdapter.getItemCount() == 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int topLimit = parent.getPaddingTop();
        boolean stickyDrawn = false;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            boolean newHeader = hasNewHeader(position);
            // After the pinned header, only rows that start a group draw one; the first drawable
            // child draws its header even in the middle of a group, as the pinned one.
            if (stickyDrawn && !newHeader) {
                continue;
            }
            // A row with a negative id is skipped and leaves stickyDrawn false, so the next row
            // that has a header becomes the pinned one.
            if (mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            View header = getHeader(parent, position);
            if (header == null) {
                continue;
            }
            int headerHeight = header.getMeasuredHeight();
            // Adding translationY keeps the header moving with rows that are being animated.
            int top = child.getTop() + Math.round(child.getTranslationY()) - headerHeight;
            if (!stickyDrawn) {
                // The first visible group: pin its header at the top, pushed up by the next
                // group's header when that one reaches it.
                top = Math.max(top, topLimit);
                int nextTop = nextHeaderTop(parent, i, position);
                if (nextTop != Integer.MIN_VALUE && nextTop < top + headerHeight) {
                    // Example: header height 40 and first row top 10 give top -30, raised to
                    // topLimit 0; if the next group's header top is 25, below 0 + 40, top becomes
                    // 25 - 40 = -15, so the next header pushes this one up.
                    top = nextTop - headerHeight;
                }
                stickyDrawn = true;
            }
            // save and restoreToCount keep the translation from reaching later draws on the same
            // canvas.
            int save = canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Top of the header of the next group after the child at index, or MIN_VALUE if none is visible.
     */
    private int nextHeaderTop(RecyclerView parent, int index, int position) {
        long headerId = mAdapter.getHeaderId(position);
        for (int j = index + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION || nextPosition >= mAdapter.getItemCount()) {
                continue;
            }
            long nextId = mAdapter.getHeaderId(nextPosition);
            // Takes the first later visible row whose id differs from the pinned group's and that
            // has a header; rows of the same group and rows without a header are passed over.
            if (nextId != headerId && nextId >= 0) {
                View nextHeader = getHeader(parent, nextPosition);
                if (nextHeader != null) {
                    return next.getTop() + Math.round(next.getTranslationY()) - nextHeader.getMeasuredHeight();
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    private boolean hasNewHeader(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return false;
        }
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || headerId != mAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        // Before the list is laid out getWidth is 0, so the measured width is tried; the list's
        // padding is then taken off.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
        width = Math.max(0, width - parent.getPaddingLeft() - parent.getPaddingRight());

        View header = mHeaderViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            measureHeader(header, width);
            // A header measured before the list had a width is not kept.
            if (width > 0) {
                mHeaderViews.put(headerId, header);
            }
        } else if (width > 0 && header.getMeasuredWidth() != width) {
            // A cached header is measured again when the list's inner width no longer matches its
            // measured width.
            measureHeader(header, width);
        }
        return header;
    }

    private static void measureHeader(View header, int width) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (width > 0 && lp.width >= 0) {
            // A fixed layout width is kept but never wider than the list's inner width: lp.width
            // 500 on a 360px list is measured at 360.
            widthSpec = View.MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), View.MeasureSpec.EXACTLY);
        }
        // MATCH_PARENT and WRAP_CONTENT heights are both measured unspecified, so the header takes
        // its content height.
        int heightSpec = lp.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // The header is laid out here at the origin; onDrawOver places it by translating the
        // canvas before drawing.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
