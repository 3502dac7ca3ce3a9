package com.mellavo.jssapp.bean;

/**
 * One tile of the home feature grid; link_url is a path, or "native://<screen>" for an in-app screen.
 */
public class Feature {
    private String title;
    private String img_url;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
