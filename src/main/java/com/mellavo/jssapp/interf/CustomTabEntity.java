package com.mellavo.jssapp.interf;

/**
 * One tab of a CommonTabLayout: its title and its selected/unselected icon resources (0 for
 * none).
 */
public interface CustomTabEntity {
    String getTabTitle();

    /**
     * A resource id. CommonTabLayout draws text only and never reads either icon.
     */
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
