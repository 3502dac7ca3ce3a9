/*
 * Read-only holder for one task's title, description, icon, status and product id; the fields have
 * getters only, and nothing shown assigns them.
 */
package com.mellavo.jssapp.bean;

/**
 * One task; status 1 means done, show_product_id "0" means no particular product.
 */
public class Task {
    private String title;
    private String description;
    private String icon;
    private int status;
    /**
     * Kept as text, so test it against "0" with equals, not ==.
     */
    private String show_product_id;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public String getShow_product_id() {
        return show_product_id;
    }
}
