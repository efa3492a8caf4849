/*
 * Drives private messaging end to end under Robolectric against the stub server and its IM
 * endpoint. Users are created in the server state and logged in to both the app and the IM.
 * Messages are either sent from the chat screen or injected through app.server.im. Helpers find
 * views by walking fragment managers and view trees, and most checks poll with app.until because
 * delivery and list refreshes happen asynchronously. The session and the push switch are
 * process-wide singletons, so each test resets them afterwards.
 */
package com.bridavia.rebo.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.PermissionConstants;
import com.bridavia.rebo.R;
import com.bridavia.rebo.broadcast.PushReceiver;
import com.bridavia.rebo.entry.login.LoginActivity;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.message.privatechat.FollowPrivateChatFragment;
import com.bridavia.rebo.message.privatechat.NotFollowPrivateChatFragment;
import com.bridavia.rebo.message.privatechat.PrivateChatActivity;
import com.bridavia.rebo.message.push.manager.PushManagerActivity;
import com.bridavia.rebo.user.relationship.other.HomePageActivity;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import app.chat.ChatManager;
import session.UserSession;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Private messages over the IM, the message list, the conversation, unread dots, pushes. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {
    /**
     * Rule that owns the stub server and the launching and polling helpers every method here uses.
     */
    @Rule public final AppDriver app = new AppDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        // Both singletons outlive a test: clearing the user stops a login leaking into the next
        // test, and reopening pushes undoes pushShowsNotificationUnlessSwitchedOff, which turns
        // them off.
        UserSession.getInstance().clearUser();
        ChatManager.getInstance().openPush();
    }

    private State.User user(String name) {
        // Every test user here gets the same second and third arguments, so only the name differs;
        // the returned id is what later steps pass to login and to the IM.
        return app.server.state.newUser(name, 2, "");
    }

    /** Logs u in to the app and, as the app does after a login, to the IM. */
    private void imLogin(State.User u) {
        app.login(u.id);
        // The app login alone is not relied on to reach the IM, so the IM login is started
        // explicitly and then awaited. The IM reports its current user as the decimal id string,
        // hence the String.valueOf comparison.
        AuthBadgeUtils.getInstance().loginChat(ctx);
        assertTrue(app.until(() -> String.valueOf(u.id).equals(EMClient.getInstance().getCurrentUser()), 5000));
    }

    /** The other user's client sends a message of the type to u. */
    private void receive(State.User from, State.User to, String type, String text) {
        // Ids travel as decimal strings, as the IM's current user does, and the extension payload
        // is always an empty JSON object.
        app.server.im.send(String.valueOf(from.id), String.valueOf(to.id), type, text, new JsonObject());
    }

    /** Opens the conversation with u from u's home page, as the user does. */
    private MessageDetailActivity openChat(State.User u) {
        HomePageActivity home = app.launch(HomePageActivity.class, new Intent(ctx, HomePageActivity.class).putExtra("uid", u.id));
        // Waiting for the nickname makes sure the profile has loaded before the private chat menu
        // is tapped.
        assertTrue(app.until(() -> AppDriver.texts(home).contains(u.nicename), 5000));
        home.findViewById(R.id.ll_home_page_menu_privatechat).performClick();
        return app.reach(MessageDetailActivity.class, 5000);
    }

    private void send(MessageDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_private_chat_message)).setText(text);
        // Nothing here waits for delivery, so callers poll for the message to show.
        chat.findViewById(R.id.iv_private_chat_send).performClick();
    }

    private static int background(View v) {
        // Identifies a background by the resource it was inflated from, through a Robolectric
        // shadow, so icon states can be compared with R.drawable constants.
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static Fragment find(FragmentManager fm, Class<?> cls) {
        // Depth-first search through each fragment and its child manager; it matches the exact
        // class, not subclasses, and returns the first hit or null.
        for (Fragment f : fm.getFragments()) {
            Fragment found = f.getClass() == cls ? f : find(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row naming name in the message tab of class tab, or null. */
    private static View row(FragmentActivity screen, Class<?> tab, String name) {
        Fragment f = find(screen.getSupportFragmentManager(), tab);
        // Null when the tab fragment has not been added yet, which awaitRow treats as not yet and
        // retries.
        ListView list = f == null ? null : (ListView) f.getView().findViewById(R.id.lv_private_chat);
        // Only rows currently laid out as children are searched, not every adapter item, so a
        // conversation scrolled out of view is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_uname)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private View awaitRow(FragmentActivity screen, Class<?> tab, String name) {
        // A one-element array carries the found row out of the lambda, which cannot assign a local
        // variable.
        View[] row = {null};
        assertTrue(app.until(() -> (row[0] = row(screen, tab, name)) != null, 5000));
        return row[0];
    }

    private static void open(View row) {
        ListView list = (ListView) row.getParent();
        // The child index is passed as the position; it equals the adapter position only while the
        // list's first child is item 0.
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

    /** The unread count the row shows ("" for none), or null when there is no row. */
    private static String unread(View row) {
        TextView dot = row == null ? null : (TextView) row.findViewById(R.id.iv_unread_dot);
        // isShown is also false when an ancestor is hidden, so a dot inside a hidden container
        // reads as "".
        return dot == null ? null : dot.isShown() ? dot.getText().toString() : "";
    }

    /** Whether a shown text view under v reads text. */
    private static boolean shows(View v, String text) {
        // EditText is excluded so text still sitting in the message input is not counted as a
        // shown message.
        if (v.isShown() && v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<Notification> notifications(Context c) {
        // Returns every notification posted through the system NotificationManager, as recorded by
        // its Robolectric shadow.
        return Shadows.shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void phoneLoginLogsIntoIm() {
        State.User u = user("Ivy");
        // Builds an 11-digit login from the id, so each user gets a distinct number: for example,
        // id 5 gives "139" + 10000005 = "13910000005".
        u.login = "139" + (10000000 + u.id);
        // Registers the verification code the stub server will accept for that number.
        app.server.state.codes.put(u.login, "2468");
        LoginActivity login = app.launch(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_loginphone)).setText(u.login);
        ((EditText) login.findViewById(R.id.et_logincode)).setText("2468");
        app.click(login, R.id.btn_dologin);
        // The longer 8000 ms allowance covers the app login followed by the IM login.
        assertTrue(app.until(() -> String.valueOf(u.id).equals(EMClient.getInstance().getCurrentUser()), 8000));
    }

    @Test
    public void messageListsUnreadAndOpeningReadsIt() {
        State.User a = user("Ann"), b = user("Bob");
        // The sender logs in, sends from the chat screen and sees the echo before the recipient
        // logs in on the same device, so the message is already waiting for the recipient.
        imLogin(a);
        MessageDetailActivity chat = openChat(b);
        send(chat, "hello bob");
        assertTrue(app.until(() -> shows(chat.findViewById(R.id.lv_message), "hello bob"), 5000));
        imLogin(b);
        MainActivity main = app.launch(MainActivity.class, new Intent(ctx, MainActivity.class));
        main.findViewById(R.id.rbMainTabMy).performClick();
        View icon = main.findViewById(R.id.iv_info_private_core);
        // The private message icon on the Me tab switches to its has-message drawable once an
        // unread conversation exists.
        assertTrue(app.until(() -> background(icon) == R.drawable.chat_have_icon, 5000));
        icon.performClick();
        FragmentActivity messages = app.reach(PrivateChatActivity.class, 5000);
        View ann = awaitRow(messages, NotFollowPrivateChatFragment.class, "Ann");
        // The recipient does not follow the sender, so the conversation lands in the not-followed
        // tab, which must be page index 1 and the page the screen opens on.
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shows(ann, "hello bob"));
        assertEquals("1", unread(ann));
        open(ann);
        assertTrue(shows(app.reach(MessageDetailActivity.class, 5000).findViewById(R.id.lv_message), "hello bob"));
        // Reopening the list from the same icon after reading the chat must show the dot hidden,
        // that is "".
        icon.performClick();
        assertEquals("", unread(awaitRow(app.reach(PrivateChatActivity.class, 5000), NotFollowPrivateChatFragment.class, "Ann")));
    }

    @Test
    public void ignoreUnreadClearsEveryCount() {
        State.User a = user("Jon"), b = user("Kim"), c = user("Lou");
        // b follows c but not a, so c's message goes to the follow tab and a's to the not-followed
        // tab, with one unread each.
        app.server.state.set(app.server.state.follows, b.id).add(c.id);
        imLogin(b);
        receive(a, b, "TXT", "one");
        receive(c, b, "TXT", "two");
        FragmentActivity messages = app.launch(PrivateChatActivity.class, new Intent(ctx, PrivateChatActivity.class));
        assertEquals("1", unread(awaitRow(messages, NotFollowPrivateChatFragment.class, "Jon")));
        assertEquals("1", unread(awaitRow(messages, FollowPrivateChatFragment.class, "Lou")));
        // The unread title action must clear both tabs and the chat manager's total, not only the
        // visible page.
        messages.findViewById(R.id.unread_title).performClick();
        assertTrue(app.until(() -> "".equals(unread(row(messages, NotFollowPrivateChatFragment.class, "Jon")))
                && "".equals(unread(row(messages, FollowPrivateChatFragment.class, "Lou"))), 5000));
        assertEquals(0, ChatManager.getInstance().getUnreadCount());
    }

    @Test
    public void onlyThisPartnersMessagesArriveInOpenChat() {
        State.User a = user("Cid"), b = user("Dee"), c = user("Eve");
        imLogin(a);
        MessageDetailActivity chat = openChat(b);
        View list = chat.findViewById(R.id.lv_message);
        // A stranger's text is sent first, then an image and a text from the partner. Waiting for
        // the last partner message gives the earlier ones time to arrive before the absence check.
        receive(c, a, "TXT", "from eve");
        receive(b, a, "IMAGE", "/img/1.png");
        receive(b, a, "TXT", "reply from dee");
        assertTrue(app.until(() -> shows(list, "reply from dee"), 5000));
        assertFalse(shows(list, "from eve"));
    }

    @Test
    public void blockedUsersMessageIsRefused() {
        State.User a = user("Fay"), b = user("Gus");
        // b's blacklist holds a, so a's messages to b must be refused.
        app.server.state.set(app.server.state.blacklist, b.id).add(a.id);
        imLogin(a);
        MessageDetailActivity chat = openChat(b);
        send(chat, "let me in");
        assertTrue(app.until(() -> AppDriver.texts(chat).contains(chat.getString(R.string.chat_in_black_list)), 5000));
        // The refused message is neither listed nor stored as a conversation with b.
        assertEquals(0, ((ListView) chat.findViewById(R.id.lv_message)).getCount());
        assertNull(ChatManager.getInstance().getConversation(String.valueOf(b.id)));
    }

    @Test
    public void followPromptFollowsAndStaysWhenRefused() {
        State.User a = user("Max"), b = user("Ned"), c = user("Oda");
        // c blacklists a, so following c must fail while following b succeeds.
        app.server.state.set(app.server.state.blacklist, c.id).add(a.id);
        imLogin(a);
        MessageDetailActivity chat = openChat(b);
        View prompt = chat.findViewById(R.id.follow_to_set);
        // The follow prompt is shown while a does not yet follow the chat partner.
        assertTrue(prompt.isShown());
        chat.findViewById(R.id.iv_private_chat_follow).performClick();
        assertTrue(app.until(() -> !prompt.isShown(), 5000));
        assertTrue(app.server.state.follows(a.id, b.id));
        MessageDetailActivity refused = openChat(c);
        refused.findViewById(R.id.iv_private_chat_follow).performClick();
        // The refusal text is matched literally rather than as a string resource, and the prompt
        // must stay visible after it.
        assertTrue(app.until(() -> AppDriver.texts(refused).contains("blacklisted"), 5000));
        assertTrue(refused.findViewById(R.id.follow_to_set).isShown());
    }

    @Test
    public void liveRoomShowsDotAndChat() {
        State.User a = user("Hal"), b = user("Ida");
        imLogin(b);
        MainActivity main = app.launch(MainActivity.class, new Intent(ctx, MainActivity.class));
        ListView[] rooms = {null};
        // Waits until the room list exists and has more than one row, because the row at index 1
        // is opened next.
        assertTrue(app.until(() -> (rooms[0] = main.findViewById(R.id.lv_live_room)) != null && rooms[0].getCount() > 1, 8000));
        // The clicked view is built fresh by the adapter rather than taken from the list's
        // children; both the position and the id passed are 1.
        rooms[0].performItemClick(rooms[0].getAdapter().getView(1, null, rooms[0]), 1, 1);
        VideoPlayerActivity live = app.reach(VideoPlayerActivity.class, 5000);
        View icon = live.findViewById(R.id.iv_live_privatechat);
        receive(a, b, "TXT", "come chat");
        // The incoming message turns the room's private chat icon to its has-message drawable.
        assertTrue(app.until(() -> background(icon) == R.drawable.btn_show_live_message_have, 5000));
        icon.performClick();
        // The message list and the chat open inside the live screen as fragments, so they are
        // found through its fragment manager rather than as new activities.
        open(awaitRow(live, NotFollowPrivateChatFragment.class, "Hal"));
        assertTrue(app.until(() -> {
            Fragment chat = find(live.getSupportFragmentManager(), MessageDetailFragment.class);
            return chat != null && shows(chat.getView().findViewById(R.id.lv_message), "come chat");
        }, 5000));
        // Back closes the panel, then leaves the room: the room's viewers are as before for others.
        for (int i = 0; i < 2; i++) {
            live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // Checked on the server: no room may still list the viewer after leaving.
        assertTrue(app.until(() -> app.server.state.rooms.values().stream().noneMatch(r -> r.viewers.contains(b.id)), 5000));
    }

    @Test
    public void pushShowsNotificationUnlessSwitchedOff() throws Exception {
        ComponentName receiver = new ComponentName(ctx, PushReceiver.class);
        // The receiver must be guarded by the app's push permission in the manifest.
        assertEquals(PermissionConstants.PushPermissions.MESSAGE, ctx.getPackageManager().getReceiverInfo(receiver, 0).permission);
        Intent push = new Intent().setComponent(receiver).putExtra("message", "Lily is live");
        // The receiver is called directly with the extra it reads, without sending a broadcast.
        new PushReceiver().onReceive(ctx, push);
        assertEquals(1, notifications(ctx).size());
        assertEquals("Lily is live", notifications(ctx).get(0).extras.getString(Notification.EXTRA_TEXT));
        PushManagerActivity settings = app.launch(PushManagerActivity.class, new Intent(ctx, PushManagerActivity.class));
        // Tapping the switch turns pushes off, so the second push must add nothing and the count
        // stays at 1.
        settings.findViewById(R.id.ib_push_manage_start_or_close).performClick();
        new PushReceiver().onReceive(ctx, push);
        assertEquals(1, notifications(ctx).size());
    }
}
