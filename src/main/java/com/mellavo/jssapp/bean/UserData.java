package com.mellavo.jssapp.bean;

/**
 * The logged-in user's profile, as sent by login and by the profile call, and stored by AppUtil.saveUserString.
 */
public class UserData {
    /**
     * Nothing here sets these fields, so any value the server omits stays null. Callers must allow
     * for a missing name, company or image.
     */
    private String agent_code;
    private String realname;
    private String company;
    private String mobile;
    private String headimgurl;
    private String wxqrcodeurl;

    public String getAgent_code() {
        return agent_code;
    }

    public String getRealname() {
        return realname;
    }

    public String getCompany() {
        return company;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getWxqrcodeurl() {
        return wxqrcodeurl;
    }
}
