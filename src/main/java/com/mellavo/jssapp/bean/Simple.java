package com.mellavo.jssapp.bean;

/**
 * An id and a name: a product category or an insurance company of the product filter.
 */
public class Simple {
    private String id;
    private String name;

    /**
     * Values are fixed at construction; there are no setters.
     */
    public Simple(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
