package com.mellavo.jssapp.bean;

import java.util.List;

/**
 * One page of the study article list (/share/main/ajaxgetlist).
 */
public class LearnList {
    /**
     * Page number of this reply.
     */
    public int page;
    public List<LearnItem> list;

    /**
     * An article; read_count is null for articles without a count.
     */
    public static class LearnItem {
        public String id;
        public String share_name;
        public String display_time;
        /**
         * Text, and null for articles without a count; check before showing it.
         */
        public String read_count;
        public String share_pic;
    }
}
