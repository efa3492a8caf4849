/*
 * Payment data holding a gift token string and a coin count, which stays 0 until setCoin is
 * called.
 */
package com.bridavia.rebo.bean;

/**
 * 支付相关数据
 */
public class PayBean {

    private String gifttoken;

    private int coin;

    /**
     * 获取gift token
     */
    public String getGifttoken() {
        return gifttoken;
    }

    public void setGifttoken(String gifttoken) {
        this.gifttoken = gifttoken;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

}
