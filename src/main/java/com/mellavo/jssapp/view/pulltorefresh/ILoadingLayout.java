package com.mellavo.jssapp.view.pulltorefresh;

/**
 * Texts of a pull-to-refresh header or footer.
 */
public interface ILoadingLayout {

    /**
     * Shown while pulling, before the pull is far enough to refresh.
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * Shown while refreshing.
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Shown once the pull is far enough that releasing starts a refresh.
     */
    void setReleaseLabel(CharSequence releaseLabel);
}
