/*
 * The app's private-message (IM) facade over the Hyphenate client: account register and login,
 * conversations, sending, message listeners, unread count, and push on/off with pushes shown as
 * notifications. It also keeps the foreground screen: an incoming message is broadcast to the
 * app's lists (action "com.bridavia.rebo", extra "cmd_value"), shown as a notification while no
 * screen is in front, and runs the registered unread tasks again.
 */
package app.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bridavia.rebo.utils.ListenerRegistry;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.IOException;
import java.util.List;

import app.device.AppInfo;
import prefs.PreferenceManager;

public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();
    private static final String ACTION = "com.bridavia.rebo";
    private static final String CHANNEL = "messages";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialised;
    private volatile boolean pushOpen = true;
    private volatile Activity foreground;
    private int notificationId;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (!initialised) {
            initialised = true;
            pushOpen = PreferenceManager.getInstance().getBoolean("isOpenPush", true);
            EMClient.getInstance().chatManager().addMessageListener(incomingListener);
        }
    }

    public void register(String user, String password) throws IOException {
        EMClient.getInstance().createAccount(user, password);
    }

    public void login(String user, String password, EMCallBack callback) {
        EMClient.getInstance().login(user, password, callback);
    }

    public void loadAllGroups() {
        // the app has no group chats, so there are none to load
    }

    public void loadAllConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    public EMConversation getConversation(String id) {
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    public void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

    public int getUnreadCount() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    public void openPush() {
        pushOpen = true;
    }

    public void closePush() {
        pushOpen = false;
    }

    /** Shows a push (the text values of its extras) as a notification while push is open. */
    public void handlePush(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    text.append(text.length() > 0 ? "\n" : "").append(extras.get(key));
                }
            }
        }
        if (pushOpen && text.length() > 0) {
            showNotification(context, text.toString());
        }
    }

    public void addListener(Activity activity) {
        foreground = activity;
    }

    public void removeListener(Activity activity) {
        if (foreground == activity) {
            foreground = null;
        }
    }

    private synchronized void showNotification(Context c, String text) {
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = c.getApplicationInfo().loadLabel(c.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(c, CHANNEL);
        } else {
            builder = new Notification.Builder(c);
        }
        manager.notify(++notificationId, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(text).setAutoCancel(true).build());
    }

    private final EMMessageListener incomingListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            ListenerRegistry.getInstance().runRegistered();
            final Context c = AppInfo.getApplication();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessage message : messages) {
                        c.sendBroadcast(new Intent(ACTION).putExtra("cmd_value", message));
                        if (foreground == null && pushOpen) {
                            showNotification(c, message.getFrom() + ": " + message.getBody().getMessage());
                        }
                    }
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
