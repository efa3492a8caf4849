/*
 * Feeds chat messages to a ListView and builds a new row for each text message on every getView
 * call. It reads the list passed to setMessages, so appends through addMessage and through the
 * caller's own reference both show up. Other message types get an empty placeholder view.
 */
package com.bridavia.rebo.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.bridavia.rebo.widget.PhoneLiveChatRow;
import com.bridavia.rebo.widget.PhoneLiveChatRowText;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by setMessages, after which it holds the caller's list itself.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private Context context = null;

    public MessageListAdapter(int userId, Context context) {
        this.context = context;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    /**
     * Appends to the shared list. The caller must refresh the ListView for the new row to appear.
     */
    public void addMessage(EMMessage message) {
        messages.add(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The row id is just the position, so ids are not stable across inserts.
     */
    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        EMMessage message = messages.get(position);
        // 验证信息是否传到了适配器
        final View rowView ;
        rowView = createRow(context, message,position);
        Logger.info("消息适配器：","" + message.toString());
        // Only TXT messages get a row from createRow. For any other type a blank View is returned,
        // so the position still has an entry.
        if (rowView == null) return new View(context);
        ((PhoneLiveChatRow)rowView).setUpView(message,position);
        return rowView;
    }



    private View createRow(Context context, EMMessage message, final int position) {
        View rowView = null;
        switch (message.getType()) {
            case TXT:
                rowView = new PhoneLiveChatRowText(context, message, position, this);
                break;

            default:
                break;
        }
        return rowView;
    }

}
