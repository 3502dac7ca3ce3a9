/*
 * Holds one help-list question as a title, a description and an icon, each a string read through
 * its getter.
 */
package com.mellavo.jssapp.bean;

/**
 * One question of a help list.
 */
public class Question {
    private String title;
    private String description;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
