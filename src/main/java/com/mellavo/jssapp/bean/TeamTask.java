/*
 * Read-only holder for one team task's title, description and link; getters only, and nothing
 * shown assigns the fields.
 */
package com.mellavo.jssapp.bean;

/**
 * One team task.
 */
public class TeamTask {
    private String title;
    private String description;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
