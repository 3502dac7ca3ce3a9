package com.mellavo.jssapp.bean;

import java.util.List;

/**
 * Head of the study tab (/learn/main/ajaxindex): the article categories and the two header
 * cards.
 */
public class LearnIndexBean {
    public List<ShareBean> share;
    public List<LearnBean> learn;

    /**
     * An article category.
     */
    public class ShareBean {
        /**
         * Numeric id, unlike the string ids of the other beans.
         */
        public int id;
        public String name;
    }

    /**
     * A header card.
     */
    public static class LearnBean {
        public String title;
        public String desc;
        public String icon;
        public String link;
    }
}
