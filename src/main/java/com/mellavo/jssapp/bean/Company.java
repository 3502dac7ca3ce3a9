package com.mellavo.jssapp.bean;

/**
 * An insurance company of the company picker; sortLetters is the upper-case first letter of
 * its pinyin, or "#".
 */
public class Company {
    private String username;
    /**
     * One upper-case letter or "#". The setter does not check the value.
     */
    private String sortLetters;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
