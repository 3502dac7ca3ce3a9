package com.mellavo.jssapp.bean;

/**
 * One product of the home product list; current_price is null for products without a price.
 */
public class Product {
    /**
     * Same fields as ProductBean.Produ, but read through getters.
     */
    private String title;
    private String feature;
    /**
     * A string, null when the product has no price; check it before formatting.
     */
    private String current_price;
    private String thumb_small;
    private String company_logo;
    private String award;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getFeature() {
        return feature;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public String getThumb_small() {
        return thumb_small;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getAward() {
        return award;
    }

    public String getLink() {
        return link;
    }
}
