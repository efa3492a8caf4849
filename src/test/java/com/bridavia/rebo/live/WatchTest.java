/*
 * Exercises a live room end to end: a test logs in, taps an anchor's row in the Hot list and
 * launches the room from the intent that tap recorded. A raw socket to the stub chat server plays
 * a second viewer: a daemon thread appends every line it receives to heard, and say writes events
 * to the room. Tests change the shared stub State directly (coins, follows, blacklist, mutes, room
 * status) and queue a Runnable in undo for each change. restore runs those Runnables after leaving
 * the room and closing the socket. Waiting always goes through app.until with a time limit, since
 * chat, HTTP and UI updates arrive asynchronously.
 */
package com.bridavia.rebo.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.ui.popupwindow.SharePopupWindow;
import com.bridavia.rebo.user.asset.charge.ChargeActivity;
import com.bridavia.rebo.user.dedicate.DedicateOrderActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import session.UserSession;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Watching a live show, from a tap in the Hot list; a second chat client is a raw socket. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    @Rule public final AppDriver app = new AppDriver();
    /**
     * The stub server's live data; tests change it in place, so each change needs a matching entry
     * in undo.
     */
    private final State state = app.server.state;
    /**
     * Restorers for State changes, run in the order they were added by restore.
     */
    private final List<Runnable> undo = new ArrayList<>();
    /**
     * Every line the peer socket received, filled by the reader thread; it is synchronized because
     * the test thread scans it at the same time.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Socket peer;
    private Writer peerOut;
    /**
     * The room under test, set by watch; null when a test never opened one.
     */
    private VideoPlayerActivity room;

    @After
    public void restore() throws IOException {
        // Left by the back key first: an open gift panel's dismissal then runs while the room has its views.
        if (room != null && !room.isFinishing()) {
            back();
        }
        // Closing the socket makes the reader thread's readLine throw, which ends that thread.
        if (peer != null) {
            peer.close();
        }
        for (Runnable r : undo) {
            r.run();
        }
        UserSession.getInstance().clearUser();
    }

    /** Logs in as me, opens the main screen and taps the anchor's row in the Hot list. */
    private VideoPlayerActivity watch(int me, int anchor) {
        app.login(me);
        UserSession.getInstance().init();
        ListView hot = app.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).findViewById(R.id.lv_live_room);
        // A one-element array so the lambda can hand the found row back out; 0 means not found
        // yet.
        int[] row = {0};
        assertTrue(app.until(() -> (row[0] = row(hot, anchor)) > 0, 8000));
        // In Robolectric the click only records the started intent; the room is then launched from
        // that intent, so it receives whatever the list put in it.
        hot.performItemClick(hot.getAdapter().getView(row[0], null, hot), row[0], row[0]);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        room = app.launch(VideoPlayerActivity.class, next);
        return room;
    }

    /**
     * Returns the adapter position of the anchor's row, or 0 when the adapter is missing or has no
     * such row. The loop starts at 1, so position 0 is never checked and 0 can stand for not
     * found.
     */
    private static int row(ListView hot, int anchor) {
        for (int i = 1; hot.getAdapter() != null && i < hot.getAdapter().getCount(); i++) {
            if (((UserBean) hot.getAdapter().getItem(i)).getId() == anchor) {
                return i;
            }
        }
        return 0;
    }

    /** Waits until the room's chat has entered (the viewer count comes with the user list). */
    private void entered() {
        TextView online = room.findViewById(R.id.tv_live_num);
        assertTrue(app.until(() -> online.length() > 0, 8000));
    }

    /** A second chat client entering the room as uid. */
    private void peer(int roomId, int uid, String name) throws IOException {
        // The chat server listens one port above the HTTP server's port taken from its URL.
        peer = new Socket("127.0.0.1", URI.create(app.server.url()).getPort() + 1);
        peerOut = new OutputStreamWriter(peer.getOutputStream(), "UTF-8");
        BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    heard.add(line);
                }
            } catch (IOException e) {
                // closed
            }
        });
        // A daemon thread cannot keep the test JVM alive if the socket is never closed.
        reader.setDaemon(true);
        reader.start();
        // The peer must enter the room before its lines count; the users reply confirms the server
        // has taken it in.
        say("{\"event\":\"enter\",\"room\":" + roomId + ",\"user\":{\"id\":" + uid + ",\"user_nicename\":\"" + name + "\",\"level\":1}}");
        assertNotNull(heardLine("\"event\":\"users\""));
    }

    /**
     * Writes one event per line, flushed at once; the IOException is rethrown unchecked so
     * callers, including the until condition in chatComesBackAfterADrop, need not declare it.
     */
    private void say(String json) {
        try {
            peerOut.write(json + "\n");
            peerOut.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the last received line containing part, or null if none arrives in time, because
     * until's result is ignored here. Scanning the whole list each time means a line received
     * before the call also counts. For example, after two users events the later one is returned.
     */
    private String heardLine(String part) {
        String[] found = {null};
        app.until(() -> {
            // Iterating a synchronized list needs its lock, or the reader thread could add a line
            // mid-scan.
            synchronized (heard) {
                for (String line : heard) {
                    if (line.contains(part)) {
                        found[0] = line;
                    }
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * True once any text in the activity's views, as AppDriver.texts collects them, equals text.
     */
    private boolean shows(Activity a, String text) {
        return app.until(() -> AppDriver.texts(a).contains(text), 10000);
    }

    private void type(String text) {
        app.click(room, R.id.iv_live_chat);
        ((EditText) room.findViewById(R.id.et_live_chat_input)).append(text);
        app.click(room, R.id.bt_send_chat);
    }

    /** Taps the name at the start of the chat line that reads line; returns the user card. */
    private Dialog tapName(String line) {
        ListView chat = room.findViewById(R.id.lv_live_room);
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView t = chat.getChildAt(i).findViewById(R.id.tv_chat_1);
            if (t != null && t.getText().toString().equals(line)) {
                ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
            }
        }
        return card();
    }

    private Dialog card() {
        // The card is the latest dialog once it is showing and holds the user name view; an older
        // dialog without that view does not count.
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_dialog_u_name) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the gift panel, again while the gift list has not come (the panel then has no pages). */
    private View giftPanel() {
        // Holds the latest attempt's decor view so the next attempt can dismiss that dialog first
        // and avoid stacking panels.
        View[] panel = {null};
        assertTrue(app.until(() -> {
            if (panel[0] != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            app.click(room, R.id.iv_live_gift);
            panel[0] = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            return panel[0].findViewById(R.id.gv_gift_list) != null;
        }, 10000));
        return panel[0];
    }

    /**
     * position is a child index in the grid as laid out; the item is selected first, then the send
     * button sends it.
     */
    private void sendGift(View panel, int position) {
        GridView grid = panel.findViewById(R.id.gv_gift_list);
        grid.performItemClick(grid.getChildAt(position), position, position);
        panel.findViewById(R.id.btn_show_send_gift).performClick();
    }

    /**
     * Changes the coin balance under the State lock and queues its restore. For example,
     * setCoin(10005, 1000) followed by a 20-coin gift leaves 980, and undo later puts back the
     * balance that was there before.
     */
    private void setCoin(int uid, long coin) {
        synchronized (state) {
            State.User u = state.user(uid);
            long before = u.coin;
            u.coin = coin;
            undo.add(() -> u.coin = before);
        }
    }

    /** From now on, each child the group gets, as the text of its view textId ("" when none). */
    private static List<String> added(ViewGroup group, int textId) {
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView t = child.findViewById(textId);
                // Runs on whichever thread adds the view, hence the synchronized list.
                seen.add(t == null ? "" : t.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return seen;
    }

    @Test
    public void hotRowOpensTheRoomThatPlaysAndItsEndShowsTheServersFigures() throws Exception {
        watch(10005, 10003);
        // The room shows the anchor id it was opened for.
        assertEquals("10003", ((TextView) room.findViewById(R.id.tv_live_userid)).getText().toString());
        assertTrue(app.until(() -> !room.findViewById(R.id.rl_loading).isShown(), 10000));
        entered();
        peer(10003, 10006, "Amy");
        // The users line the peer received is the source of truth for the viewer count and the
        // viewer list below.
        JSONObject users = new JSONObject(heardLine("\"event\":\"users\""));
        assertTrue(app.until(() -> users.optString("online").equals(text(R.id.tv_live_num)), 10000));
        AdapterView<?> viewers = room.findViewById(R.id.hl_room_user_list);
        assertEquals(users.getJSONArray("list").length(), viewers.getAdapter().getCount());
        // Counts views added to the heart layer; one like event from the peer should add exactly
        // one.
        List<String> hearts = added(room.findViewById(R.id.rl_show_lit), View.NO_ID);
        say("{\"event\":\"like\"}");
        assertTrue(app.until(() -> hearts.size() == 1, 10000));

        // Ending the show through the server makes it send a close event to the room. The undo
        // makes the room live again and drops the record it created.
        State.Record rec = state.stopRoom(10003, 0, 0, 0);
        undo.add(() -> {
            state.rooms.get(10003).live = true;
            state.records.remove(rec);
        });
        JSONObject close = new JSONObject(heardLine("\"event\":\"close\""));
        assertTrue(shows(room, room.getString(R.string.live_ended)));
        // The end screen's three figures must match the close event's people, zan and redou
        // fields.
        assertEquals(close.getString("people"), text(R.id.tv_live_end_people_num));
        assertEquals(close.getString("zan"), text(R.id.tv_live_end_zan_num));
        assertEquals(close.getString("redou"), text(R.id.tv_live_end_redou_num));
        assertEquals(state.user(10003).nicename, text(R.id.tv_live_user_name));
    }

    /** The back key, as the user presses it. */
    private void back() {
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.run(100);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void chatLinesGoBothWaysAndAReplyIsAddressedAndAReportFiled() throws Exception {
        watch(10005, 10004);
        entered();
        peer(10004, 10006, "Amy");
        // touid 0 and isBarrage 0 make this a plain line to the whole room; the room shows it as
        // "name : message".
        say("{\"event\":\"chat\",\"message\":\"hello room\",\"touid\":0,\"isBarrage\":0}");
        assertTrue(shows(room, "Amy : hello room"));
        type("hi all");
        // User 10005 is Tom in the stub data, so the room's line must carry that sender.
        assertTrue(heardLine("\"message\":\"hi all\"").contains("\"user_nicename\":\"Tom\""));

        tapName("Amy : hello room").findViewById(R.id.tv_show_dialog_u_reply_btn).performClick();
        EditText input = room.findViewById(R.id.et_live_chat_input);
        assertTrue(app.until(() -> input.isShown() && input.getText().toString().startsWith("@Amy"), 10000));
        input.append("hey");
        app.click(room, R.id.bt_send_chat);
        // The reply goes out addressed to Amy's uid, sent as a string.
        assertTrue(heardLine("hey\"").contains("\"touid\":\"10006\""));

        // The report count before filing, so the new report is read at that index.
        int reports = state.reports.size();
        Dialog card = tapName("Amy : hello room");
        TextView report = card.findViewById(R.id.tv_live_manage_or_report);
        // The label reads "report" from the start; the admin check's answer gives it its action.
        assertTrue(app.until(() -> report.hasOnClickListeners() && room.getString(R.string.live_report).contentEquals(report.getText()), 10000));
        report.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReportCommit).performClick();
        assertTrue(shows(room, room.getString(R.string.report_success)));
        assertEquals(10006, state.reports.get(reports).get("touid"));
    }

    @Test
    public void giftChargesTheSenderAndShowsInTheRoomAndTooFewCoinsSaySo() throws Exception {
        watch(10005, 10002);
        entered();
        peer(10002, 10006, "Amy");
        setCoin(10005, 1000);
        // This gift panel is opened after the coin balance is set to 1000.
        View panel = giftPanel();
        // Grid child 4 is Candy; its send is expected to cost 20, so the balance moves from 1000
        // to 980 on the server and then in the panel.
        sendGift(panel, 4);
        assertTrue(heardLine("\"giftname\":\"Candy\"").contains("\"totalcoin\":20"));
        assertTrue(app.until(() -> state.user(10005).coin == 980, 10000));
        assertTrue(app.until(() -> "980".contentEquals(((TextView) panel.findViewById(R.id.tv_show_select_user_coin)).getText()), 10000));
        assertTrue(shows(room, "Candy"));

        setCoin(10005, 10);
        // Candy is still selected; with 10 coins the server must refuse and leave the balance
        // untouched.
        panel.findViewById(R.id.btn_show_send_gift).performClick();
        assertTrue(shows(room, "not enough coins"));
        assertEquals(10, state.user(10005).coin);
    }

    @Test
    public void paidBarrageChargesAndFliesTooFewCoinsSaySoAndTapsLight() throws Exception {
        watch(10006, 10001);
        entered();
        peer(10001, 10005, "Tom");
        // 10 coins pay for exactly one barrage, leaving 0.
        setCoin(10006, 10);
        List<String> barrages = added(room.findViewById(R.id.lv_live_barrage_view), R.id.barrage_content_text);
        // Switches the input to barrage mode before anything is typed.
        app.click(room, R.id.et_live_chat_for_barrage);
        type("big words");
        assertTrue(heardLine("big words").contains("\"isBarrage\":1"));
        assertTrue(app.until(() -> barrages.contains("big words"), 10000));
        assertEquals(0, state.user(10006).coin);
        type("again");
        // The second barrage is stopped in the app with a toast and must never reach the peer.
        assertTrue(app.until(() -> room.getString(R.string.hot_not_enough).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(heard.toString().contains("again"));

        List<String> hearts = added(room.findViewById(R.id.rl_show_lit), View.NO_ID);
        // The room's light count before tapping, to check it rises by one.
        int light = state.rooms.get(10001).light;
        // Two down/up pairs on the room at the same point: each adds a heart, while the server's
        // light count rises by one and the peer receives one live_send_like line and one like
        // event.
        for (int i = 0; i < 2; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            room.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
            room.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 300, 0));
        }
        assertNotNull(heardLine(room.getString(R.string.live_send_like)));
        assertNotNull(heardLine("\"event\":\"like\""));
        assertTrue(app.until(() -> hearts.size() == 2, 10000));
        assertEquals(light + 1, state.rooms.get(10001).light);
    }

    @Test
    public void followPromptAfterHalfAMinuteFollowsAndShareOpens() {
        // Starts from not following so the follow prompt can appear; the undo removes the follow
        // the test creates.
        state.set(state.follows, 10006).remove(10004);
        undo.add(() -> state.set(state.follows, 10006).remove(10004));
        watch(10006, 10004);
        entered();
        assertTrue(app.until(() -> room.findViewById(R.id.look_live_follow).isShown(), 10000));
        PopupWindow[] prompt = {null};
        // The limit is 40000 because the prompt only comes after about half a minute in the room.
        assertTrue(app.until(() -> (prompt[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && prompt[0].isShowing(), 40000));
        prompt[0].getContentView().findViewById(R.id.popu_attention_fllow_btn).performClick();
        assertTrue(app.until(() -> state.follows(10006, 10004), 10000));
        assertTrue(app.until(() -> !prompt[0].isShowing() && !room.findViewById(R.id.look_live_follow).isShown(), 10000));
        // User 10006 is Amy, so the room announces her follow under her name.
        assertTrue(shows(room, "Amy : " + room.getString(R.string.someone_followed)));

        app.click(room, R.id.iv_live_shar);
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
        // Choosing a share target closes the share popup.
        share.getContentView().findViewById(R.id.ivPopupWindowShareWechat).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void blacklistedFollowSaysSo() {
        // The anchor blacklists the viewer first; the follow tap must then show the blacklist
        // toast and create no follow.
        state.set(state.blacklist, 10002).add(10006);
        undo.add(() -> state.set(state.blacklist, 10002).remove(10006));
        watch(10006, 10002);
        entered();
        app.click(room, R.id.look_live_follow);
        assertTrue(shows(room, room.getString(R.string.toast_for_has_be_in_black_list)));
        assertFalse(state.follows(10006, 10002));
    }

    @Test
    public void tappedViewerShowsThatViewerAndAnAdminMutesThem() throws Exception {
        // The undo is queued before anything else, so the mute made later is cleared even if an
        // assertion fails midway.
        undo.add(() -> state.rooms.get(10001).shutUp.remove(10006));
        // Watching as 10002 in 10001's room, where the card is expected to offer managing rather
        // than reporting.
        watch(10002, 10001);
        entered();
        peer(10001, 10006, "Amy");
        AdapterView<?> viewers = room.findViewById(R.id.hl_room_user_list);
        assertTrue(app.until(() -> viewers.getAdapter().getCount() >= 2, 10000));
        for (int i = 0; i < viewers.getAdapter().getCount(); i++) {
            if (((UserBean) viewers.getAdapter().getItem(i)).getId() == 10006) {
                // A null view is passed; the item listener is expected to use only the position.
                viewers.performItemClick(null, i, i);
            }
        }
        Dialog card = card();
        assertEquals("Amy", ((TextView) card.findViewById(R.id.tv_show_dialog_u_name)).getText().toString());
        // Amy follows one user and is not verified: the count shows, the badge does not.
        TextView follows = card.findViewById(R.id.tv_show_dialog_u_fllow_num);
        assertTrue(app.until(() -> "1".contentEquals(follows.getText()), 10000));
        assertEquals(View.GONE, card.findViewById(R.id.dialog_u_authentication_icon).getVisibility());
        TextView manage = card.findViewById(R.id.tv_live_manage_or_report);
        assertTrue(app.until(() -> room.getString(R.string.live_manageer).contentEquals(manage.getText()), 10000));
        manage.performClick();
        // The manage menu's items are children of the dialog's first content child; index 1 is the
        // mute action.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(1).performClick();
        assertTrue(shows(room, "Amy : 被禁言"));
        assertTrue(state.rooms.get(10001).shutUp.contains(10006));
        say("{\"event\":\"chat\",\"message\":\"still here\",\"touid\":0,\"isBarrage\":0}");
        // Gives a muted user's line time to arrive; the room must not show it.
        app.run(1000);
        assertFalse(AppDriver.texts(room).contains("Amy : still here"));
    }

    @Test
    public void mutedViewerIsToldAndTheChatStaysShut() throws Exception {
        undo.add(() -> state.rooms.get(10004).shutUp.remove(10006));
        watch(10006, 10004);
        entered();
        peer(10004, 10002, "Momo");
        // The server's mute list is updated before the shutup event so that both agree when the
        // room reacts.
        state.rooms.get(10004).shutUp.add(10006);
        say("{\"event\":\"shutup\",\"touser\":{\"id\":10006,\"user_nicename\":\"Amy\"}}");
        assertTrue(shows(room, room.getString(R.string.live_unable_send)));
        app.click(room, R.id.iv_live_chat);
        app.run(1000);
        // Tapping chat while muted must not open the input.
        assertFalse(room.findViewById(R.id.et_live_chat_input).isShown());
    }

    @Test
    public void panelsOverTheRoomOpenAndCloseAndLinksOpenTheirScreens() {
        watch(10005, 10001);
        entered();
        app.click(room, R.id.iv_live_privatechat);
        // Private chat opens as a panel inside the room's fragment area, and the back key should
        // close the panel without finishing the room.
        View panel = room.findViewById(R.id.flagment_layout);
        assertTrue(app.until(() -> panel.findViewById(R.id.ll_title) != null && panel.findViewById(R.id.ll_title).isShown(), 10000));
        back();
        assertTrue(app.until(() -> !panel.findViewById(R.id.ll_title).isShown(), 10000));
        assertFalse(room.isFinishing());

        app.click(room, R.id.ll_live_room_info);
        Dialog card = card();
        // The anchor's card shows the city from the stub server's user data.
        assertEquals(state.user(10001).city, ((TextView) card.findViewById(R.id.tv_show_dialog_u_address)).getText().toString());
        card.findViewById(R.id.tv_show_dialog_u_private_chat_btn).performClick();
        View head = room.findViewById(R.id.flagment_layout_head);
        assertTrue(app.until(() -> head.findViewById(R.id.iv_private_chat_back) != null && head.findViewById(R.id.iv_private_chat_back).isShown(), 10000));
        head.findViewById(R.id.iv_private_chat_back).performClick();
        assertTrue(app.until(() -> !head.findViewById(R.id.iv_private_chat_back).isShown(), 10000));

        app.click(room, R.id.ll_yp_labe);
        assertNotNull(app.reach(DedicateOrderActivity.class, 10000));
        // The gift panel's charge link leaves the room for ChargeActivity; the back key afterwards
        // finishes the room, so restore will not press back again.
        giftPanel().findViewById(R.id.ll_go_charge).performClick();
        assertNotNull(app.reach(ChargeActivity.class, 10000));
        back();
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomNoLongerLiveShowsTheEnd() {
        // The enter call answers islive 0, so the room should show its end screen without the chat
        // ever entering; undo restores the previous handler.
        StubServer.Service enter = app.server.put("User.setNodejsInfo", r -> Collections.singletonMap("islive", 0));
        undo.add(() -> app.server.put("User.setNodejsInfo", enter));
        watch(10005, 10002);
        assertTrue(shows(room, room.getString(R.string.live_ended)));
    }

    @Test
    public void chatComesBackAfterADrop() throws Exception {
        watch(10006, 10003);
        entered();
        peer(10003, 10005, "Tom");
        // The room reconnects only once it plays.
        assertTrue(app.until(() -> !room.findViewById(R.id.rl_loading).isShown(), 10000));
        // Cuts the room user's chat connection on the server side.
        app.server.chat.drop(10006);
        int[] tries = {0};
        assertTrue(app.until(() -> {
            // The line is resent on every 50th check, because lines sent before the room
            // reconnects are lost; the long limit covers the reconnect delay.
            if (tries[0]++ % 50 == 0) {
                say("{\"event\":\"chat\",\"message\":\"back again\",\"touid\":0,\"isBarrage\":0}");
            }
            return AppDriver.texts(room).contains("Tom : back again");
        }, 200000));
    }
}
