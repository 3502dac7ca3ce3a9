/*
 * Adds to each message type its title, description, date text, icon and the link it opens. All
 * values are read-only through getters.
 */
package com.mellavo.jssapp.bean;

/**
 * One message type of the message centre, with its unread count.
 */
public class Notice {
    private String title;
    private String desc;
    private String date;
    /**
     * Stays 0 when it is never set.
     */
    private int unread_count;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
