/*
 * Holds a user's two balances exactly as the balance reply sends them, as text, so callers must
 * parse either one before doing any arithmetic.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * A balance reply: diamonds (coin) and hot beans (votes).
 */
public class CoinBean implements Serializable {

    private static final long serialVersionUID = -1719494088131168996L;

    private String coin;
    private String votes;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
