package com.mellavo.jssapp.bean;

/**
 * Holder of the product shape used by the product category pages.
 */
public class ProductBean {

    /**
     * A product; current_price is null for products without a price.
     */
    public static class Produ {
        /**
         * Public fields with no getters; the same shape as Product.
         */
        public String title;
        public String feature;
        public String current_price;
        public String thumb_small;
        public String company_logo;
        public String award;
        public String link;
    }
}
