package com.bridavia.rebo.bean;

/**
 * One row of a contribution ranking (User.getCoinRecord "list", UserBean.coinrecord3): the donor
 * and the coins given (total).
 */
public class OrderBean extends UserBean {

    private static final long serialVersionUID = 1729307124722325904L;

    private int uid;
    private String total;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
