/*
 * Describes one gift sent in a live room: sender and receiver ids, the gift with its name, icon
 * and count, the coin total, the combo flag and the time it was shown on this device.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * A gift sent in a live room: who sent it to whom, which gift and how many, whether it continues
 * a combo (evensend "y"/"n"), and when it was shown (sendTime, set on the client).
 */
public class SendGiftBean implements Serializable {

    /**
     * Fixed serialization version; changing it makes gifts serialized earlier unreadable.
     */
    private static final long serialVersionUID = -4214432264159407811L;

    /**
     * uid and touid are ints here, while ChatBean and ActivitiesBean keep touid as a String, so
     * matching a gift to a chat line needs a conversion such as Integer.parseInt.
     */
    private int uid;
    private int touid;
    private int giftid;
    private int giftcount;
    private String giftname;
    private String gifticon;
    private String nicename;
    private String avatar;
    /**
     * totalcoin is an int, unlike the String balances in CoinBean and UserBean.
     */
    private int totalcoin;
    /**
     * Compare with "y".equals(evensend), which also copes with null; == on strings compares
     * identity, not text.
     */
    private String evensend;
    /**
     * Stays 0 until the client sets it, so a zero value marks a bean whose time was never set.
     */
    private long sendTime;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getGiftcount() {
        return giftcount;
    }

    public void setGiftcount(int giftcount) {
        this.giftcount = giftcount;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGifticon() {
        return gifticon;
    }

    public void setGifticon(String gifticon) {
        this.gifticon = gifticon;
    }

    public String getNicename() {
        return nicename;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(int totalcoin) {
        this.totalcoin = totalcoin;
    }

    public String getEvensend() {
        return evensend;
    }

    public void setEvensend(String evensend) {
        this.evensend = evensend;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
