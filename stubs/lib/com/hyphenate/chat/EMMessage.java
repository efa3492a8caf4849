// Stand-in for the Hyphenate IM SDK (com.hyphenate): one chat message. The app sends only text;
// an image message from another client carries its body as text. Messages are parcelable so the
// app can pass them in broadcasts.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class EMMessage implements Parcelable {

    public enum ChatType { Chat, GroupChat, ChatRoom }

    /**
     * Only text and image types exist here. The SDK's Type also has VIDEO, LOCATION, VOICE, FILE
     * and CMD.
     */
    public enum Type { TXT, IMAGE }

    public enum Direct { SEND, RECEIVE }

    String from;
    String to;
    Type type = Type.TXT;
    ChatType chatType = ChatType.Chat;
    EMTextMessageBody body;
    long msgTime;
    Direct direct;
    boolean unread;
    Map<String, String> attributes = new HashMap<>();

    EMMessage() {
    }

    /** A text message from the logged-in account to the user {@code to}; sent by the chat manager. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.body = new EMTextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /**
     * The body is always a text body here, even for an IMAGE message. The SDK's getBody returns
     * the general EMMessageBody, which for an image is an image body.
     */
    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    /**
     * Only string values are taken. The SDK also has overloads for int, boolean, long and JSON
     * values.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body.getMessage() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(from);
        out.writeString(to);
        out.writeString(type.name());
        out.writeString(chatType.name());
        out.writeString(body.getMessage());
        out.writeLong(msgTime);
        out.writeString(direct.name());
        out.writeInt(unread ? 1 : 0);
        out.writeInt(attributes.size());
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            out.writeString(e.getKey());
            out.writeString(e.getValue());
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage m = new EMMessage();
            m.from = in.readString();
            m.to = in.readString();
            m.type = Type.valueOf(in.readString());
            m.chatType = ChatType.valueOf(in.readString());
            m.body = new EMTextMessageBody(in.readString());
            m.msgTime = in.readLong();
            m.direct = Direct.valueOf(in.readString());
            m.unread = in.readInt() == 1;
            for (int n = in.readInt(); n > 0; n--) {
                m.attributes.put(in.readString(), in.readString());
            }
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
