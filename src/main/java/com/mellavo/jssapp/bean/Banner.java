package com.mellavo.jssapp.bean;

/**
 * One picture of the home banner (/api/banners).
 */
public class Banner {
    /**
     * No constructor or setters; both values come only from the parsed reply.
     */
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
