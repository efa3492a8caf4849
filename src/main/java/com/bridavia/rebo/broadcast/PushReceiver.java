/*
 * Broadcast receiver that passes every intent it receives, together with its context, to
 * ChatManager.handlePush without inspecting it.
 */
package com.bridavia.rebo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chat.ChatManager;

/**
 * 推送广播
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatManager.getInstance().handlePush(context, intent);
    }


}
