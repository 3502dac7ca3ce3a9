/*
 * Carries the partner page header: team size, total brokerage, and the create and invite links,
 * each with an int flag, plus the invite text. The fields have no setters, so only code that fills
 * fields directly can set them.
 */
package com.mellavo.jssapp.bean;

/**
 * Header of the partner page (/standardteam/index/ajaxpartnerview); show_teamview "1" means the user has a team.
 */
public class HomeBean {
    /**
     * This is a string flag, unlike show_invite and show_create, which are ints, so compare it as
     * text.
     */
    private String show_teamview;
    private int member_count;
    private String sum_brokerage;
    private String create_url;
    private String invite_url;
    private int show_invite;
    private String invite_text;
    private int show_create;

    public String getShow_teamview() {
        return show_teamview;
    }

    public int getMember_count() {
        return member_count;
    }

    public String getSum_brokerage() {
        return sum_brokerage;
    }

    public String getCreate_url() {
        return create_url;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public int getShow_invite() {
        return show_invite;
    }

    public String getInvite_text() {
        return invite_text;
    }

    public int getShow_create() {
        return show_create;
    }
}
