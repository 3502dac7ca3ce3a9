package com.mellavo.jssapp.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * RecyclerView adapter that keeps its own list of items; subclasses create and bind the rows.
 */
public abstract class RecyclerBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Private and final; changed only through addAll.
     */
    private final ArrayList<T> items = new ArrayList<>();

    /**
     * Appends the items and refreshes the list.
     */
    public void addAll(Collection<? extends T> collection) {
        // A null collection adds nothing but still refreshes the list.
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getItemCount() - 1.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
