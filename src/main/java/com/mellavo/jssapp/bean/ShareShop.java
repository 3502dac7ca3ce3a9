package com.mellavo.jssapp.bean;

/**
 * What the product shop is shared with (/product/main/share): link, picture, title and text.
 */
public class ShareShop {
    /**
     * Public and read directly; unlike the other three fields it has no getter.
     */
    public String share_url;
    private String share_img;
    private String share_title;
    private String share_desc;

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }
}
