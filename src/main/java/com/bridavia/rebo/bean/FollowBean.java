package com.bridavia.rebo.bean;

/**
 * The raw reply of User.setAttention: ret 200 and data.code 0 on success, data.info the new
 * state (1 or 3 = now following, 0 or 2 = not).
 */
public class FollowBean {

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
        private int info;

        public int getCode() {
            return code;
        }

        public int getInfo() {
            return info;
        }
    }
}
