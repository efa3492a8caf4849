package com.bridavia.rebo.bean;

/**
 * The raw reply of User.userUpdate: ret 200 on success, data.code 2 when the text holds a
 * forbidden word.
 */
public class EditResponseBean {

    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private int code;

        public int getCode() {
            return code;
        }
    }
}
