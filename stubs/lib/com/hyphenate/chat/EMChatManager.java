// Stand-in for the Hyphenate IM SDK (com.hyphenate): the chat part of the client. Conversations
// are kept in memory per account; received messages count as unread until read.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private synchronized Map<String, EMConversation> conversations(String account) {
        return accounts.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private synchronized EMConversation conversation(String account, String id) {
        return conversations(account).computeIfAbsent(id, EMConversation::new);
    }

    /** The logged-in account's conversation with the user {@code id}, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        return conversations(client.getCurrentUser()).get(id);
    }

    /** The logged-in account's conversations by partner id, in the order they began. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations(client.getCurrentUser()));
    }

    public void sendMessage(EMMessage message) {
        conversation(message.from, message.to).add(message);
        client.send(message);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : conversations(client.getCurrentUser()).values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    public void loadAllConversations() {
        client.fetch();
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Files the fetched messages; the listeners hear of those for the logged-in account. */
    void received(List<EMMessage> messages) {
        List<EMMessage> mine = new ArrayList<>();
        for (EMMessage m : messages) {
            m.unread = true;
            conversation(m.to, m.from).add(m);
            if (m.to.equals(client.getCurrentUser())) {
                mine.add(m);
            }
        }
        if (!mine.isEmpty()) {
            for (EMMessageListener l : listeners) {
                l.onMessageReceived(mine);
            }
        }
    }
}
