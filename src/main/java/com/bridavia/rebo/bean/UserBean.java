/*
 * Models a user as the server sends it and is the base that the chat, ranking, search and
 * private-chat beans extend, so each of them inherits these fields and this identity. Identity
 * rests on id alone: equals and hashCode both use it, so list lookups, sets and maps treat two
 * beans with the same id as one user. getLevelDrawableId turns the level into one of four badge
 * backgrounds, and toString prints a short form with three fields.
 */
package com.bridavia.rebo.bean;

import com.bridavia.rebo.R;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it (login, home page, live lists, room info). Field names are the
 * JSON keys. Two beans are the same user when their ids match.
 */
public class UserBean implements Serializable {

    /**
     * Fixed serialization version; changing it stops beans serialized earlier from reading back.
     */
    private static final long serialVersionUID = 3507181265375390221L;

    private int id;
    /**
     * Login token; toString leaves it out, along with every field but id, nickname and level.
     */
    private String token;
    private String user_nicename;
    private String avatar;
    private String signature;
    private int sex;
    private int level;
    private String city;
    /**
     * coin and votes are text; parse them before arithmetic, since as strings "9" sorts after
     * "10".
     */
    private String coin;
    private String votes;
    /**
     * isattention, islive and the other int flags start at 0 on a fresh bean until set.
     */
    private int isattention;
    private int islive;
    private String play;
    private int nums;
    private String corner;
    private int uType;
    private String verified_reason;
    private int isAuthentication;
    private String attentionnum;
    private String fansnum;
    /**
     * Ranking rows of OrderBean, which itself extends UserBean; null until set, so check it before
     * iterating.
     */
    private List<OrderBean> coinrecord3;
    private int loginType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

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

    public int getIsattention() {
        return isattention;
    }

    public void setIsattention(int isattention) {
        this.isattention = isattention;
    }

    public int getIslive() {
        return islive;
    }

    public void setIslive(int islive) {
        this.islive = islive;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getAttentionnum() {
        return attentionnum;
    }

    public void setAttentionnum(String attentionnum) {
        this.attentionnum = attentionnum;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public List<OrderBean> getCoinrecord3() {
        return coinrecord3;
    }

    public void setCoinrecord3(List<OrderBean> coinrecord3) {
        this.coinrecord3 = coinrecord3;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Background of the level badge: one colour per band of ten levels.
     */
    public int getLevelDrawableId() {
        // Bands are half-open: levels 0 to 9 give bg_1, 10 to 19 bg_2, 20 to 29 bg_3, and 30 or
        // more bg_4; a level of 25 fails the first two tests and returns bg_3. Negative levels
        // also land in bg_1.
        if (level < 10) {
            return R.drawable.level_bg_1;
        } else if (level < 20) {
            return R.drawable.level_bg_2;
        } else if (level < 30) {
            return R.drawable.level_bg_3;
        }
        return R.drawable.level_bg_4;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, and instanceof lets subclasses match: an OrderBean and a UserBean
        // that both have id 7 are equal. A null argument fails instanceof and gives false.
        return o instanceof UserBean && ((UserBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals, so equal beans share a hash bucket as HashMap
        // and HashSet require.
        return id;
    }

    @Override
    public String toString() {
        // Prints only id, nickname and level, e.g. UserBean{id=7, user_nicename=null, level=0} for
        // a fresh bean given id 7.
        return "UserBean{id=" + id + ", user_nicename=" + user_nicename + ", level=" + level + "}";
    }
}
