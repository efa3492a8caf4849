package com.bridavia.rebo.bean;

/**
 * The other party of a private chat (User.getPmUserInfo). adminName "admin" marks the system
 * account; lastMessage and the unread fields are filled on the client from the conversation.
 */
public class PrivateChatUserBean extends UserBean {

    private static final long serialVersionUID = -3715975224085453399L;

    private String adminName;
    private String lastMessage;
    private boolean unreadMessage;
    private int unreadMessageCount;

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(boolean unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
