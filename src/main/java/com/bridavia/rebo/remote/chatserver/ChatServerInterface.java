package com.bridavia.rebo.remote.chatserver;

import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.bean.SendGiftBean;
import com.bridavia.rebo.bean.UserBean;

import org.json.JSONObject;

import java.util.List;

/**
 * Events of a live-room chat connection (see ChatClient). They arrive on the client's socket
 * thread, except onUserListUpdated, which runs on the UI thread. StartLiveActivity implements the
 * same events under second names (onUserListUpdate, onLiveStatus, ...); each first name forwards to
 * its second name by default, so a listener may implement either.
 */
public interface ChatServerInterface {

    void onDisconnected();

    void onChatMessage(ChatBean chat);

    void onConnectResult(boolean connected);

    void onUserChanged(UserBean user, boolean isJoin);

    default void onConnecting() {
    }

    default void onReconnected() {
    }

    default void onUserListUpdated(List<UserBean> users, String ypNum, String onlineNum) {
        onUserListUpdate(users, ypNum, onlineNum);
    }

    default void onLiveClosed(int reason) {
        onLiveStatus(reason);
    }

    default void onGiftReceived(SendGiftBean gift, ChatBean chat) {
        onGift(gift, chat);
    }

    default void onAdminSet(JSONObject data, ChatBean chat) {
        onAdminChanged(data, chat);
    }

    default void onShutUp(ChatBean chat, JSONObject data) {
        onChatWithExtra(chat, data);
    }

    default void onLike() {
        onPraise();
    }

    default void onUserListRefresh(String response) {
        onUserList(response);
    }

    // Second names, used by StartLiveActivity.

    default void onUserListUpdate(List<UserBean> users, String ypNum, String onlineNum) {
    }

    default void onLiveStatus(int reason) {
    }

    default void onGift(SendGiftBean gift, ChatBean chat) {
    }

    default void onAdminChanged(JSONObject data, ChatBean chat) {
    }

    default void onChatWithExtra(ChatBean chat, JSONObject data) {
    }

    default void onPraise() {
    }

    default void onUserList(String response) {
    }
}
