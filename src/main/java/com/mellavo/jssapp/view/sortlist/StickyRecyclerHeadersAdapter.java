package com.mellavo.jssapp.view.sortlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter side of {@link StickyRecyclerHeadersDecoration}: rows with the same header id share
 * one header, drawn above the first row of the group.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * @return the header group of the row at position; a negative id means no header
     */
    long getHeaderId(int position);

    /**
     * The header's itemView is measured, laid out and drawn by the decoration; it is never added
     * to the list.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Must match the list adapter's count; positions at or beyond it get no header.
     */
    int getItemCount();
}
