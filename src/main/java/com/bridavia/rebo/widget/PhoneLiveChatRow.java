package com.bridavia.rebo.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * One row of a private chat: a message bubble beside its sender's avatar. Each kind of message has
 * its own row class, which shows the message in setUpView.
 */
public abstract class PhoneLiveChatRow extends LinearLayout {

    public PhoneLiveChatRow(Context context) {
        super(context);
    }

    public abstract void setUpView(EMMessage message, int position);
}
