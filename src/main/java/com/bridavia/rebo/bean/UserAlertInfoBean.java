/*
 * Holds the numbers shown on a user's card, mostly ints, with the hot-bean total and the verified
 * reason kept as text.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * The user card numbers (User.getPopup): follows, fans, coins spent, hot beans received, the
 * verified reason and the follow state seen from the viewer (0 no, 1 following, 2 blacklisted).
 */
public class UserAlertInfoBean implements Serializable {

    private static final long serialVersionUID = 462131824829681416L;

    /**
     * attention and fans are ints, so on a fresh bean they start at 0 until set.
     */
    private int attention;
    private int fans;
    private int consumption;
    /**
     * votestotal is text, unlike the int counts beside it, so parse it before summing or
     * comparing.
     */
    private String votestotal;
    private String verified_reason;
    /**
     * Starts at 0 on a fresh bean, the not-following state, until set; test it with == against 0,
     * 1 or 2.
     */
    private int attentionStatus;

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getConsumption() {
        return consumption;
    }

    public void setConsumption(int consumption) {
        this.consumption = consumption;
    }

    public String getVotestotal() {
        return votestotal;
    }

    public void setVotestotal(String votestotal) {
        this.votestotal = votestotal;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }
}
