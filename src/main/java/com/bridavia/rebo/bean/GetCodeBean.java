package com.bridavia.rebo.bean;

/**
 * The raw reply of User.getCode: data.code 2 with data.msg when no code could be sent.
 */
public class GetCodeBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
