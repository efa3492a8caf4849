/*
 * User data for a home page. It adds to UserBean a vote total kept as a string, plus integer
 * recommend and blacklist flags with accessors. The field experience is declared but has no
 * accessor here. The two flag fields are declared after the accessors that use them.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

public class UserHomePageBean extends UserBean implements Serializable{

    private static final long serialVersionUID = -8956228094205486215L;
    private String experience;


    private String votestotal;

    public String getVotestotal() {
        return votestotal;
    }

    public void setVotestotal(String votestotal) {
        this.votestotal = votestotal;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    private int isrecommend; //用户推荐状态
    private int isblack; //用户黑名单状态
}
