package com.bridavia.rebo.bean;

/**
 * One search hit (User.search): a user whose id comes as the String "uid".
 */
public class SearchBean extends UserBean {

    private static final long serialVersionUID = 1997341005243285851L;

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
