package com.mellavo.jssapp.bean;

/**
 * The user's identity check (/account/ident/ajaxgetidentstatus); ident_status 0 means not
 * verified. The server sends ident_button_info as an object or as "[]", so it is read apart
 * into IdentButtonInfoBean and not declared here.
 */
public class QualificationBean {
    /**
     * 0 means not verified, the case that IdentButtonInfoBean's dialog is for.
     */
    private int ident_status;
    private String ident_text;

    public int getIdent_status() {
        return ident_status;
    }

    public String getIdent_text() {
        return ident_text;
    }

    /**
     * The dialog shown to unverified users: its text, buttons and the page the ok button opens.
     */
    public static class IdentButtonInfoBean {
        /**
         * Filled separately, and only when the server sends an object, not "[]".
         */
        private String content;
        private String cancel_text;
        private String text;
        private String url;

        public String getContent() {
            return content;
        }

        public String getCancel_text() {
            return cancel_text;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
