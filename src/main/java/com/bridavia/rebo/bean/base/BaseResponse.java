package com.bridavia.rebo.bean.base;

import java.io.Serializable;

/**
 * Outer envelope of every reply: {"ret":200,"msg":"","data":{...}}. ret 200 means the request
 * reached the service.
 */
public abstract class BaseResponse implements Serializable {

    private static final long serialVersionUID = -2930536129457151385L;

    private int ret;
    private String msg;

    public boolean isSuccess() {
        return ret == 200;
    }

    public String getMsg() {
        return msg;
    }
}
