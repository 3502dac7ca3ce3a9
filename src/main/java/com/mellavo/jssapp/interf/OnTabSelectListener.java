package com.mellavo.jssapp.interf;

/**
 * Tab clicks of a CommonTabLayout: a newly selected tab, or a tap on the current one.
 */
public interface OnTabSelectListener {
    /**
     * Called after the tab is already highlighted. setCurrentTab never calls it.
     */
    void onTabSelect(int position);

    void onTabReselect(int position);
}
