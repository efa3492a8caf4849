/*
 * Checks the recorded-show list and the playback screen. Each test creates users and shows in the
 * stub server's State, logs someone in and opens the list through
 * UserNavigator.openPlayBackRecord. It then waits for the expected rows and may tap the first row
 * to play it. Helpers drive gestures and dialogs the way a user would: a left swipe to reveal
 * delete, repeated taps to open the gift panel. Assertions read both the screens and the server's
 * State, which is changed in place and not restored. The owner's view of the list is compared with
 * a viewer's, and paid gifts are compared with refused ones.
 */
package com.bridavia.rebo.live.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.live.playback.play.VideoPlayBackActivity;
import com.bridavia.rebo.live.playback.record.PlayBackRecordActivity;
import com.bridavia.rebo.utils.UserNavigator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import session.UserSession;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A user's recorded shows, reached through UserNavigator.openPlayBackRecord, and playing one. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule public final AppDriver app = new AppDriver();

    @After
    public void restore() {
        UserSession.getInstance().clearUser();
    }

    /** A new user who went live and stopped: one record (peak 12, likes 7, votes 30). */
    private State.User anchorWithShow(String title) {
        State.User u = app.server.state.newUser("Rec", 1, "");
        show(u, title, 12);
        return u;
    }

    /**
     * Starts and stops a room for the user, which leaves one record with 7 likes, 30 votes and the
     * given peak; the record is returned so tests can change it.
     */
    private State.Record show(State.User u, String title, int peak) {
        app.server.state.startRoom(u.id, title, "");
        return app.server.state.stopRoom(u.id, 7, 30, peak);
    }

    /**
     * The balance is set before login, so the app's first coin fetch already sees it.
     */
    private State.User viewer(long coins) {
        State.User v = app.server.state.newUser("Viewer", 2, "");
        v.coin = coins;
        app.login(v.id);
        return v;
    }

    /** Opens owner's records the only way the app has, UserNavigator.openPlayBackRecord; waits for rows. */
    private ListView records(State.User owner, int rows) {
        UserBean bean = new UserBean();
        bean.setId(owner.id);
        bean.setUser_nicename(owner.nicename);
        // The avatar is passed through state.abs, which suggests that the navigator expects an
        // absolute address.
        bean.setAvatar(app.server.state.abs(owner.avatar));
        // A bare Activity built and set up by Robolectric serves only as the starting context for
        // the navigator.
        UserNavigator.openPlayBackRecord(Robolectric.buildActivity(Activity.class).setup().get(), bean);
        PlayBackRecordActivity screen = app.reach(PlayBackRecordActivity.class, 3000);
        ListView list = screen.findViewById(R.id.lv_playback_history);
        // Waits for exactly rows laid-out children, so a list that still holds stale rows does not
        // pass.
        assertTrue(app.until(() -> list.getChildCount() == rows, 5000));
        return list;
    }

    /** Taps the first record and waits until it is playing. */
    private VideoPlayBackActivity play(ListView list) {
        list.performItemClick(list.getChildAt(0), 0, 0);
        VideoPlayBackActivity play = app.reach(VideoPlayBackActivity.class, 3000);
        View loading = play.findViewById(R.id.rl_loading);
        // Playing means the loading overlay is gone; a record whose video never loads would fail
        // here, which is why missingVideoEndsAtEndScreen does not use this helper.
        assertTrue(app.until(() -> loading.getVisibility() == View.GONE, 5000));
        return play;
    }

    private static boolean ended(Activity play) {
        return play.findViewById(R.id.rl_livestop).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Swipes row left; returns the delete buttons its menu shows. */
    private static List<View> swipe(ListView list, int row) {
        View r = list.getChildAt(row);
        // The gesture starts 10 pixels inside the right edge at the row's vertical middle and
        // moves 200 pixels left, with events 10 ms apart.
        float x = list.getWidth() - 10;
        float y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 200, y, 0));
        ArrayList<View> found = new ArrayList<>();
        // Delete buttons are found by their delete_message text within the swiped row only; an
        // empty list means the row offered no delete.
        r.findViewsWithText(found, list.getContext().getString(R.string.delete_message), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void swipeDelete(ListView list, int row) {
        List<View> found = swipe(list, row);
        // Exactly one delete must appear; its parent is what takes the click.
        assertEquals(1, found.size());
        ((View) found.get(0).getParent()).performClick();
    }

    /** Opens the gift panel, again while the gifts or the coins have not come yet. */
    private Dialog giftPanel(Activity play) {
        // Up to 30 tries, each waiting up to 600 for both the gift grid and the coin balance; a
        // panel missing either is dismissed before the next try.
        for (int i = 0; i < 30; i++) {
            play.findViewById(R.id.iv_live_gift).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            TextView coins = panel.findViewById(R.id.tv_show_select_user_coin);
            if (app.until(() -> panel.findViewById(R.id.gv_gift_list) != null && coins.length() > 0, 600)) {
                return panel;
            }
            panel.dismiss();
        }
        throw new AssertionError("no gifts");
    }

    private static void sendFirstGift(Dialog panel) {
        GridView grid = panel.findViewById(R.id.gv_gift_list);
        // Selects the first gift, then sends it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        panel.findViewById(R.id.btn_show_send_gift).performClick();
    }

    @Test
    public void recordsComeFromServerNewestFirst() {
        State.User owner = app.server.state.newUser("Rec", 1, "");
        State.Record old = show(owner, "Old show", 15000);
        // Moves the older record's start back three days, so it sorts second and shows its date.
        old.starttime -= 3 * 24 * 3600 * 1000L;
        show(owner, "New show", 12);
        app.login(owner.id);
        ListView list = records(owner, 2);
        assertEquals(List.of("New show", "Old show"), texts(list, R.id.tv_live_name));
        // A peak of 15000 is expected to read "2W", while 12 shows as is.
        assertEquals(List.of("12", "2W"), texts(list, R.id.tv_live_read_number));
        // a show of today gives its time only; an older one its day too
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_first_date).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_first_date).getVisibility());
    }

    @Test
    public void ownerDeletesRecordOnlyAfterConfirming() {
        State.User owner = app.server.state.newUser("Rec", 1, "");
        show(owner, "Keep", 1);
        show(owner, "Drop", 1);
        app.login(owner.id);
        ListView list = records(owner, 2);
        // Records come newest first, so row 0 is "Drop". The first swipe is cancelled with the
        // negative button, and after 500 both records must still be on the server.
        swipeDelete(list, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.run(500);
        assertEquals(2, app.server.state.records.stream().filter(r -> r.uid == owner.id).count());
        swipeDelete(list, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the record both from the list and on the server.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.until(() -> list.getChildCount() == 1, 5000));
        assertEquals(List.of("Keep"), texts(list, R.id.tv_live_name));
        assertEquals("Keep", app.server.state.records.stream().filter(r -> r.uid == owner.id).findFirst().get().title);
    }

    @Test
    public void othersRecordsHaveNoDelete() {
        State.User anchor = anchorWithShow("Not yours");
        viewer(0);
        // A viewer who is not the owner gets no delete on swipe.
        assertTrue(swipe(records(anchor, 1), 0).isEmpty());
    }

    @Test
    public void recordPlaysToEndScreenWithItsFigures() {
        State.User anchor = anchorWithShow("Played");
        viewer(0);
        VideoPlayBackActivity play = play(records(anchor, 1));
        assertTrue(app.until(() -> ended(play), 5000));
        // These are the figures given to stopRoom by anchorWithShow: peak 12, likes 7, votes 30.
        assertEquals("12", text(play, R.id.tv_live_end_people_num));
        assertEquals("7", text(play, R.id.tv_live_end_zan_num));
        assertEquals("30", text(play, R.id.tv_live_end_redou_num));
        assertEquals("Rec", text(play, R.id.tv_live_user_name));
    }

    @Test
    public void pausedShowWaitsUntilPlayedAgain() {
        State.User anchor = anchorWithShow("Paused");
        viewer(0);
        VideoPlayBackActivity play = play(records(anchor, 1));
        // player_start toggles playback: the first tap pauses, and for the next second the end
        // screen must not appear.
        play.findViewById(R.id.player_start).performClick();
        app.run(1000);
        assertFalse(ended(play));
        play.findViewById(R.id.player_start).performClick();
        assertTrue(app.until(() -> ended(play), 5000));
    }

    @Test
    public void missingVideoEndsAtEndScreen() {
        State.User anchor = app.server.state.newUser("Rec", 1, "");
        // The record points to a video the stub server does not have; the row is tapped directly
        // because loading never finishes.
        show(anchor, "Gone", 3).playback = "/video/gone.mp4";
        viewer(0);
        records(anchor, 1).performItemClick(null, 0, 0);
        VideoPlayBackActivity play = app.reach(VideoPlayBackActivity.class, 3000);
        assertTrue(app.until(() -> ended(play), 5000));
        // The end screen still shows the record's own peak, here 3.
        assertEquals("3", text(play, R.id.tv_live_end_people_num));
    }

    @Test
    public void viewerGiftIsChargedAndAnimated() {
        State.User anchor = anchorWithShow("Gifts");
        State.User viewer = viewer(100);
        VideoPlayBackActivity play = play(records(anchor, 1));
        // Pauses before opening the gift panel, so the show cannot reach its end screen in the
        // meantime.
        play.findViewById(R.id.player_start).performClick();
        Dialog panel = giftPanel(play);
        sendFirstGift(panel);
        State.Gift gift = app.server.state.gifts.get(0);
        assertTrue(app.until(() -> AppDriver.texts(play).contains(gift.giftname), 5000));
        // With 100 coins and gift 0's price, the viewer keeps 100 minus that price and the
        // anchor's votes equal the price; the panel shows the new balance.
        assertEquals(100 - gift.needcoin, viewer.coin);
        assertEquals(gift.needcoin, anchor.votes);
        assertEquals(String.valueOf(100 - gift.needcoin), ((TextView) panel.findViewById(R.id.tv_show_select_user_coin)).getText().toString());
    }

    @Test
    public void giftWithTooFewCoinsIsRefused() {
        State.User anchor = anchorWithShow("No coins");
        State.User viewer = viewer(0);
        VideoPlayBackActivity play = play(records(anchor, 1));
        play.findViewById(R.id.player_start).performClick();
        sendFirstGift(giftPanel(play));
        assertTrue(app.until(() -> AppDriver.texts(play).contains("not enough coins"), 5000));
        assertEquals(0, viewer.coin);
        // With 0 coins the gift is refused: no coins move, no votes are added and the gift's name
        // never appears.
        assertEquals(0, anchor.votes);
        assertFalse(AppDriver.texts(play).contains(app.server.state.gifts.get(0).giftname));
    }

    @Test
    public void viewerFollowsAnchorFromPlayback() {
        State.User anchor = anchorWithShow("Follow");
        State.User viewer = viewer(0);
        VideoPlayBackActivity play = play(records(anchor, 1));
        play.findViewById(R.id.player_start).performClick();
        View follow = play.findViewById(R.id.look_live_follow);
        assertTrue(app.until(() -> follow.getVisibility() == View.VISIBLE, 5000));
        follow.performClick();
        // Hidden at the tap, before the reply; a check still on its way may answer after it.
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(app.until(() -> app.server.state.follows(viewer.id, anchor.id), 5000));
    }

    @Test
    public void anchorWatchingOwnShowGetsNoGiftOrFollow() {
        State.User anchor = anchorWithShow("Mine");
        app.login(anchor.id);
        // The owner opens their own record, so the gift button and the follow button stay hidden.
        VideoPlayBackActivity play = play(records(anchor, 1));
        assertFalse(play.findViewById(R.id.iv_live_gift).isShown());
        assertFalse(play.findViewById(R.id.look_live_follow).isShown());
    }
}
