/*
 * A user record that extends UserBean with two int fields, common and attentionStatus, and can be
 * serialized and cloned.
 */
package com.bridavia.rebo.bean.base;

import com.bridavia.rebo.bean.UserBean;

import java.io.Serializable;

public class OtherAttentionBean extends UserBean implements Serializable, Cloneable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -6669352097796438391L;

    private int common;

    public int getCommon() {
        return common;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    private int attentionStatus;

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
