package com.mellavo.jssapp.bean;

/**
 * One of the four featured tiles on the home page (/api/advertise); description is HTML.
 */
public class Advertise {
    private String title;
    private String description;
    private String icon;
    private String tag_icon;
    private String link;

    public String getTitle() {
        return title;
    }

    /**
     * HTML markup, so it needs rendering as HTML, not as plain text.
     */
    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getTag_icon() {
        return tag_icon;
    }

    public String getLink() {
        return link;
    }
}
