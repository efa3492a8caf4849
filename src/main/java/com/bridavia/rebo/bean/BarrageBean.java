package com.bridavia.rebo.bean;

/**
 * The raw reply of User.BulletScreen: ret 200 on success, data.code 0 when the barrage was paid
 * (1001 = balance too low), data.info.coin the balance left.
 */
public class BarrageBean {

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
        private Info info;

        public int getCode() {
            return code;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static class Info {

        private String coin;

        public String getCoin() {
            return coin;
        }
    }
}
