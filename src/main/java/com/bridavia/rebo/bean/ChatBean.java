package com.bridavia.rebo.bean;

/**
 * One live-room chat line as the chat client delivers it: the sender's user fields plus the
 * text, its kind (isBarrage: 1 = barrage, 3 = system, 10 = gift line, ...) and the private target
 * (touid, "0" = everyone).
 */
public class ChatBean extends UserBean {

    private static final long serialVersionUID = -4096791270601194277L;

    private String message;
    private int isBarrage;
    private String touid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsBarrage() {
        return isBarrage;
    }

    public void setIsBarrage(int isBarrage) {
        this.isBarrage = isBarrage;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }
}
