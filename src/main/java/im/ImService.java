/*
 * Starts the private-message service: the chat manager and the IM connection of the logged-in
 * account (MainActivity starts it on entry).
 */
package im;

import app.chat.ChatManager;

import com.hyphenate.chat.EMClient;

public class ImService {

    private static final ImService INSTANCE = new ImService();

    public static ImService getInstance() {
        return INSTANCE;
    }

    public void start() {
        ChatManager.getInstance().init();
        EMClient.getInstance().connect();
    }
}
