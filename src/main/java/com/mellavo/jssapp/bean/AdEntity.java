package com.mellavo.jssapp.bean;

/**
 * One line of the scrolling text strip: the text shown and a text appended after it (may be
 * empty).
 */
public class AdEntity {
    private String mFront;
    private String mBack;

    /**
     * Both values are stored as given, with no null check.
     */
    public AdEntity(String front, String back) {
        this.mFront = front;
        this.mBack = back;
    }

    public String getFront() {
        return mFront;
    }

    public String getBack() {
        return mBack;
    }
}
