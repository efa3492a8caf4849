/*
 * Carries one row of the hot-bean exchange history as two text values: when it happened and its
 * coin amount.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * One hot-bean exchange (User.GetExchangeRecord); addtime is epoch seconds as text.
 */
public class ExchangeHistoryBean implements Serializable {

    private static final long serialVersionUID = 3438493132266654213L;

    /**
     * For a java.util.Date, parse the text and multiply by 1000, e.g. "60" becomes 60000 ms.
     */
    private String addtime;
    private String coin;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
