// Stand-in for ImmersionBar's BarHide (com.gyf.barlibrary, not served by a registry): which system bars to hide.
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar and the navigation bar. */
    FLAG_HIDE_BAR
}
