package com.mellavo.jssapp.bean;

/**
 * One tile of the team function grid; url and icon are paths on the server.
 */
public class TeamFunction {
    private String title;
    private String icon;
    /**
     * A server path, not a full address, so it needs a root before it can be opened.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
