package com.bridavia.rebo.bean.base;

import java.io.Serializable;

/**
 * The "data" part of a reply: code 0 means the service did the job, code 700 that the login
 * token has expired; msg says why otherwise.
 */
public class BaseData implements Serializable {

    private static final long serialVersionUID = 5106370417208923245L;

    private static final int CODE_TOKEN_TIMEOUT = 700;

    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isTokenTimeout() {
        return code == CODE_TOKEN_TIMEOUT;
    }

    public String getMsg() {
        return msg;
    }
}
