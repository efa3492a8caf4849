/*
 * Builds a private text message to the chat partner, with the sender's name, avatar and level as
 * attributes for the chat rows, and sends it through the IM.
 */
package com.bridavia.rebo.message;

import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserBean;
import com.hyphenate.chat.EMMessage;

import app.chat.ChatManager;

public class ChatMessageFactory {

    public static EMMessage createTextMessage(String text, PrivateChatUserBean to, UserBean me) {
        EMMessage message = EMMessage.createTxtSendMessage(text, String.valueOf(to.getId()));
        message.setAttribute("nick", me.getUser_nicename());
        message.setAttribute("avatar", me.getAvatar());
        message.setAttribute("level", String.valueOf(me.getLevel()));
        ChatManager.getInstance().sendMessage(message);
        return message;
    }
}
