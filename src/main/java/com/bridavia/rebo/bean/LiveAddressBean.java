/*
 * Plain holder of two strings, live and vdoid, each with a getter and setter and no validation.
 */
package com.bridavia.rebo.bean;

public class LiveAddressBean {

    private String live;
    private String vdoid;

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }

}
