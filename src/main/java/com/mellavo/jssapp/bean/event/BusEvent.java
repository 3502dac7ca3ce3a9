package com.mellavo.jssapp.bean.event;

/**
 * EventBus message. type 1/2/3 switch the home tabs (2 also means the login state changed,
 * see login); type 5 carries the product filter (newsType, position, category, company).
 */
public class BusEvent {
    /**
     * 0, the int default, matches none of the documented types, so always call setType.
     */
    private int type;
    /**
     * Read it with getLogin, not isLogin. It is only meaningful with type 2.
     */
    private boolean login;
    /**
     * These four fields only matter for type 5. On other types they keep their defaults, 0 or
     * null.
     */
    private int newsType;
    private int position;
    private String category;
    private String company;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
