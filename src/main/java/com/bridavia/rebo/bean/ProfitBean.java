package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * The profit page reply: hot beans (votes) and the amount that can be withdrawn.
 */
public class ProfitBean implements Serializable {

    private static final long serialVersionUID = 2287064289084170326L;

    private String canwithdraw;
    private String votes;

    public String getCanwithdraw() {
        return canwithdraw;
    }

    public void setCanwithdraw(String canwithdraw) {
        this.canwithdraw = canwithdraw;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
