package com.mellavo.jssapp.interf;

import android.view.View;

/**
 * Row click of a RecyclerView adapter.
 */
public interface RecyclerItemClickListener {
    /**
     * v is the clicked view, and position indexes the adapter's data.
     */
    void onItemClick(View v, int position);
}
