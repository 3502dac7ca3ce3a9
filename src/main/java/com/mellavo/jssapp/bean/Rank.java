package com.mellavo.jssapp.bean;

/**
 * One row of a team leaderboard; user_rank "1" is a team leader, "2" a captain.
 */
public class Rank {
    private String name;
    private String show_detail;
    private String user_rank;
    private String headimgurl;

    public String getName() {
        return name;
    }

    /**
     * The only setter, so a row's name can change after it is read.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getShow_detail() {
        return show_detail;
    }

    public String getUser_rank() {
        return user_rank;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
