/*
 * Holds the session's chat login, its token check and its badge visibility logic. The class is a
 * lazily created singleton. loginChat takes the user id from UserSession and builds chat
 * credentials from it. It hands a task to ListenerRegistry that registers and then logs in to
 * ChatManager, and the task loads groups and conversations once login succeeds. requestWithAuth
 * sends the session's id and token to UserApi.checkToken. The static helpers show a view when a
 * string is non-empty and hide it with GONE otherwise.
 */
package com.bridavia.rebo.utils;

import android.content.Context;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.bridavia.rebo.bean.UserBean;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import analytics.UmengManager;
import api.UserApi;
import app.chat.ChatManager;
import prefs.PreferenceManager;
import session.UserSession;
import log.Logger;

public class AuthBadgeUtils {

    private static final String appTag = "rebo";
    private static AuthBadgeUtils instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AuthBadgeUtils getInstance() {
        if (null == instance) {
            instance = new AuthBadgeUtils();
        }
        return instance;
    }

    public void loginChat(Context context) {
        ListenerRegistry.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int userID = UserSession.getInstance().getUid();
                // chat credentials are derived from the user id
                String user = String.valueOf(userID);
                // For example, uid 42 gives user "42" and a password of "42" followed by appTag.
                String password = userID + appTag;
                // Any exception from register is caught and printed here, so the login below is
                // still tried when registration fails.
                try {
                    Logger.debug("======================线上环信=================================");
                    ChatManager.getInstance().register(user, password);
                    Logger.info
                            ("注册成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChatManager.getInstance().login(user, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {

                        // Groups and conversations are loaded only after a successful login, so
                        // they come from the account that just signed in.
                        ChatManager.getInstance().loadAllGroups();
                        ChatManager.getInstance().loadAllConversations();
                        Logger.info("登陆聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger.info("登陆聊天服务器失败！" + message);
                    }
                });
            }
        });

        // The push flag is saved and push is opened right after the task is handed over, whatever
        // the login outcome.
        PreferenceManager.getInstance().putBoolean("isOpenPush", true);
        ChatManager.getInstance().openPush();
    }

    /**
     * Reads the id and token from UserSession at call time and returns UserApi's RequestCall with
     * the caller's callback attached.
     */
    public static RequestCall requestWithAuth(StringCallback callback) {
        int myId = UserSession.getInstance().getUid();
        String token = UserSession.getInstance().getToken();
        return UserApi.checkToken(myId, token, callback);
    }

    /**
     * Returns true only when userBean is non-null and its verified reason is non-empty. A null
     * view is allowed and only skips the visibility change.
     */
    public static boolean setVerifiedVisibility(UserBean userBean, View view) {
        boolean tempView = false;
        if(userBean!=null){
            if(!StringUtils.isEmpty(userBean.getVerified_reason())){
                if(view!=null){
                    view.setVisibility(View.VISIBLE);
                }
                tempView = true;
            }else{
                if(view!=null){
                    view.setVisibility(View.GONE);
                }
            }
        }else{
            if(view!=null){
                view.setVisibility(View.GONE);
            }
        }
        return tempView;
    }

    /**
     * A non-empty value makes the view VISIBLE, while an empty value makes it GONE. A null view is
     * skipped.
     */
    public static void setTextVisibility(String value, int def, View view){
        if(!StringUtils.isEmpty(value)){
            if(view!=null){
                view.setVisibility(View.VISIBLE);
            }
        }else{
            if(view!=null){
                view.setVisibility(View.GONE);
            }
        }
    }
}
