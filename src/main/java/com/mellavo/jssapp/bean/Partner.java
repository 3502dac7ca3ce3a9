/*
 * Holds one partner row: the name shown, mobile, total premium, an optional action button, four
 * tag texts, user_rank and headimgurl. It has getters only and no setters.
 */
package com.mellavo.jssapp.bean;

/**
 * One row of the partner list; the four tags are empty strings when absent.
 */
public class Partner {
    private String show_name;
    private String mobile;
    private String sum_premium;
    private String button_text;
    private String button_url;
    /**
     * This int flag goes with the button, while button_text and button_url hold its label and
     * target. Like any int field, it stays 0 if never set.
     */
    private int show_button;
    private String policy_tag;
    private String register_tag;
    private String login_tag;
    private String invite_tag;
    /**
     * Kept as text, not as a number, so compare it with equals.
     */
    private String user_rank;
    private String headimgurl;

    public String getShow_name() {
        return show_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSum_premium() {
        return sum_premium;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getButton_url() {
        return button_url;
    }

    public int getShow_button() {
        return show_button;
    }

    public String getPolicy_tag() {
        return policy_tag;
    }

    public String getRegister_tag() {
        return register_tag;
    }

    public String getLogin_tag() {
        return login_tag;
    }

    public String getInvite_tag() {
        return invite_tag;
    }

    public String getUser_rank() {
        return user_rank;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
