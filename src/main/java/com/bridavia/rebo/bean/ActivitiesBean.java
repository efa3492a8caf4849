package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * The start popup (User.getStartPopup): the user it points to (touid, empty = no popup) and its
 * picture.
 */
public class ActivitiesBean implements Serializable {

    private static final long serialVersionUID = -2724558053968306856L;

    private String touid;
    private String src;

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
