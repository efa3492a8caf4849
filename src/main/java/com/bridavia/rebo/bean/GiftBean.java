/*
 * Describes one gift offered in the live room's gift panel; GiftAdapter reads its icon, name,
 * price and type to draw one grid cell.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * One gift of the gift list (User.getGifts); type 1 gifts can be sent in a combo.
 */
public class GiftBean implements Serializable {

    /**
     * Fixed serialization version, so a GiftBean serialized earlier still reads back; changing it
     * breaks that.
     */
    private static final long serialVersionUID = 878613296853844122L;

    private int id;
    /**
     * GiftAdapter compares this with 1: only type 1 cells get the combo badge, and any other value
     * sets the badge background to 0, which clears it.
     */
    private int type;
    /**
     * Price in coins, shown by GiftAdapter as plain digits through String.valueOf, e.g. 10 shows
     * as "10".
     */
    private int needcoin;
    private String giftname;
    private String gifticon;
    private String gifticon_mini;
    private String orderno;
    private String sid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNeedcoin() {
        return needcoin;
    }

    public void setNeedcoin(int needcoin) {
        this.needcoin = needcoin;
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

    public String getGifticon_mini() {
        return gifticon_mini;
    }

    public void setGifticon_mini(String gifticon_mini) {
        this.gifticon_mini = gifticon_mini;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
