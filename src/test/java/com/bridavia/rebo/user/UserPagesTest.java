/*
 * Covers the user pages against the stub server state: other users' home pages, following and
 * blocking, the blacklist, the avatar photo, the follow and fan lists, and editing one's own
 * details. Before each test a fresh user is created and logged in, and the Me tab of a main screen
 * that stays started is shown. Tests open screens from it and can drive its lifecycle. Screens are
 * reached by tapping a view and waiting with app.reach, and text checks poll AppDriver.texts for
 * up to WAIT. Replaced server handlers are put back in finally blocks.
 */
package com.bridavia.rebo.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.setting.SettingActivity;
import com.bridavia.rebo.user.attention.AttentionActivity;
import com.bridavia.rebo.user.blacklist.BlackListActivity;
import com.bridavia.rebo.user.me.avater.SelectAvatarActivity;
import com.bridavia.rebo.user.me.detail.MyInfoDetailActivity;
import com.bridavia.rebo.user.me.edit.EditInfoActivity;
import com.bridavia.rebo.user.relationship.fans.FansActivity;
import com.bridavia.rebo.user.relationship.other.HomePageActivity;
import com.bridavia.rebo.user.relationship.other.SavePhotoActivity;
import com.bridavia.rebo.user.relationship.otherattention.OtherAttentionActivity;
import com.bridavia.rebo.utils.UserNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import session.UserSession;
import storage.CacheDirProvider;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A user's home page, the avatar photo, follows, fans, the blacklist, my info and its edits. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    /** Real time, generous for a slow machine. */
    private static final long WAIT = 10000;
    @Rule public final AppDriver app = new AppDriver();
    /**
     * Initialised after app in declaration order, so the rule's server already exists; every test
     * reads and changes server state through this one object.
     */
    private final State s = app.server.state;
    private State.User me;
    /**
     * Kept as a controller, not just the activity, so tests can pause, stop and resume the main
     * screen.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        // The second argument is the sex code: sexChoiceIsKeptByTheServer expects 2 at the start
        // and 1 on the server after male is chosen.
        me = s.newUser("Ann", 2, "Wuhan");
        app.login(me.id);
        main = app.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.get().findViewById(R.id.rbMainTabMy).performClick();
    }

    @After
    public void logout() {
        UserSession.getInstance().clearUser();
    }

    private <T extends Activity> T open(View v, Class<T> cls) {
        v.performClick();
        T next = app.reach(cls, WAIT);
        // Fails with the screen's class name when it did not appear in time.
        assertNotNull(cls.getSimpleName(), next);
        return next;
    }

    private <T extends Activity> T open(Activity a, int id, Class<T> cls) {
        return open(a.findViewById(id), cls);
    }

    private HomePageActivity homePage(State.User u) {
        UserNavigator.openHomePage(main.get(), u.id);
        HomePageActivity home = app.reach(HomePageActivity.class, WAIT);
        // Waits for the nickname so the profile has loaded before a test taps anything.
        assertTrue(shows(home, u.nicename));
        return home;
    }

    private boolean shows(Activity a, String text) {
        return app.until(() -> AppDriver.texts(a).contains(text), WAIT);
    }

    private boolean shows(Activity a, int res) {
        return shows(a, a.getString(res));
    }

    /** Taps the first row once the list has one. */
    private <T extends Activity> T openRow(ListView list, Class<T> cls) {
        // Rows are laid-out children, so the wait covers both the load and the layout.
        assertTrue(app.until(() -> list.getChildCount() > 0, WAIT));
        list.performItemClick(list.getChildAt(0), 0, 0);
        return app.reach(cls, WAIT);
    }

    private EditInfoActivity editNickname() {
        MyInfoDetailActivity detail = open(main.get(), R.id.iv_editInfo, MyInfoDetailActivity.class);
        assertTrue(shows(detail, me.nicename));
        return open(detail, R.id.rl_userNick, EditInfoActivity.class);
    }

    private void save(EditInfoActivity edit, String nickname) {
        ((EditText) edit.findViewById(R.id.edit_input)).setText(nickname);
        edit.findViewById(R.id.edit_save_btn).performClick();
    }

    @Test
    public void followFromHomePageListsThemInMyFollowsAndMeInTheirFans() {
        State.User bob = s.newUser("Bob", 1, "Xian");
        HomePageActivity home = homePage(bob);
        // Following from the home page must switch its label to the already-followed text and
        // record the follow on the server.
        home.findViewById(R.id.ll_home_page_menu_follow).performClick();
        assertTrue(shows(home, R.string.already_follow));
        assertTrue(s.follows(me.id, bob.id));

        // Goes from the follows list to the first row's home page, then to that user's fans, which
        // must include the logged-in user.
        AttentionActivity follows = open(main.get(), R.id.tv_info_u_follow_num, AttentionActivity.class);
        HomePageActivity bobs = openRow((ListView) follows.findViewById(R.id.lv_attentions), HomePageActivity.class);
        assertTrue(shows(bobs, "Bob"));
        FansActivity fans = open(bobs, R.id.tv_info_home_fans_num, FansActivity.class);
        assertTrue(shows(fans, "Ann"));
    }

    @Test
    public void blockFromHomePageThenRemoveFromBlacklist() {
        State.User bob = s.newUser("Bob", 1, "Xian");
        // The user is followed first so the test can check that blocking drops the follow.
        s.set(s.follows, me.id).add(bob.id);
        HomePageActivity home = homePage(bob);
        home.findViewById(R.id.ll_home_page_menu_lahei).performClick();
        // Confirms in the dialog that the block button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReportCommit).performClick();
        assertTrue(shows(home, R.string.relieve_black));
        assertTrue(s.blocks(me.id, bob.id));
        assertFalse(s.follows(me.id, bob.id));

        SettingActivity settings = open(main.get(), R.id.ll_setting, SettingActivity.class);
        BlackListActivity black = open(settings, R.id.ll_blank_list, BlackListActivity.class);
        assertTrue(shows(black, "Bob"));
        ListView list = black.findViewById(R.id.lv_black_list);
        View row = list.getChildAt(0);
        // A horizontal swipe across the first row at mid height must reveal its unblock action. It
        // goes down 10 px from the right edge, moves to half the width and comes up at a third.
        float y = row.getTop() + row.getHeight() / 2f;
        float[] xs = {list.getWidth() - 10, list.getWidth() / 2f, list.getWidth() / 3f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], y, 0));
        }
        assertTrue(shows(black, R.string.relieve_black));
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        assertTrue(app.until(() -> !AppDriver.texts(black).contains("Bob"), WAIT));
        // Unblocking must remove the row and the block on the server.
        assertFalse(s.blocks(me.id, bob.id));
    }

    @Test
    public void followOnHomePageReachesTheLiveRoom() {
        State.User dan = s.newUser("Dan", 1, "Xian");
        // The room is stopped in finally so a failed check does not leave it running.
        s.startRoom(dan.id, "Dan live", "Xian");
        try {
            HomePageActivity home = homePage(dan);
            VideoPlayerActivity room = open(home, R.id.title_right_view, VideoPlayerActivity.class);
            View follow = room.findViewById(R.id.look_live_follow);
            assertTrue(app.until(() -> follow.getVisibility() == View.VISIBLE, WAIT));
            // The home page is still alive under the room, and following from it must hide the
            // follow button inside the room.
            home.findViewById(R.id.ll_home_page_menu_follow).performClick();
            assertTrue(app.until(() -> follow.getVisibility() == View.GONE, WAIT));
        } finally {
            s.stopRoom(dan.id, 0, 0, 0);
        }
    }

    @Test
    public void avatarPhotoIsSavedToAFile() {
        State.User bob = s.newUser("Bob", 1, "Xian");
        SavePhotoActivity photo = open(homePage(bob), R.id.av_home_page_uhead, SavePhotoActivity.class);
        ImageView head = photo.findViewById(R.id.other_head);
        assertTrue(app.until(() -> head.getDrawable() != null, WAIT));
        // Records the names in the cache directory before saving. The first name not in this list
        // is taken as the saved picture, which must be a non-empty .jpg.
        List<String> before = Arrays.asList(new File(CacheDirProvider.getInstance().getCacheDir()).list());
        photo.findViewById(R.id.btn_save_other_head).performClick();
        assertTrue(shows(photo, R.string.toast_for_save_other_photo_success));
        for (File f : new File(CacheDirProvider.getInstance().getCacheDir()).listFiles()) {
            if (!before.contains(f.getName())) {
                assertTrue(f.getName().endsWith(".jpg") && f.length() > 0);
                return;
            }
        }
        // Reached only when no new file appeared.
        throw new AssertionError("no picture saved");
    }

    @Test
    public void editedNicknameShowsOnTheMeTab() {
        EditInfoActivity edit = editNickname();
        save(edit, "Annie");
        assertTrue(app.until(edit::isFinishing, WAIT));
        // Drives the kept main screen through stop, restart and resume; the new name must show
        // afterwards.
        main.pause().stop().restart().resume();
        assertTrue(shows(main.get(), "Annie"));
    }

    @Test
    public void sexChoiceIsKeptByTheServer() {
        // The session starts with the sex the user was created with, 2.
        assertTrue(app.until(() -> UserSession.getInstance().getUser().getSex() == 2, WAIT));
        MyInfoDetailActivity detail = open(main.get(), R.id.iv_editInfo, MyInfoDetailActivity.class);
        ImageView icon = detail.findViewById(R.id.iv_sex_value);
        // Makes profile updates fail; put returns the real handler, which is restored in finally.
        StubServer.Service update = app.server.put("User.userUpdate", r -> {
            throw new StubServer.Fail(1, "refused");
        });
        try {
            detail.findViewById(R.id.rl_user_sex).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_male).performClick();
            // With the update refused, both the session and the icon must keep the previous value.
            assertTrue(app.until(() -> UserSession.getInstance().getUser().getSex() == 2
                    && Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.choice_sex_femal, WAIT));
        } finally {
            app.server.put("User.userUpdate", update);
        }
        // Lets pending work settle before the second attempt, which runs against the real handler
        // and must store 1 on the server.
        app.run(100);
        detail.findViewById(R.id.rl_user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_male).performClick();
        assertTrue(app.until(() -> s.user(me.id).sex == 1, WAIT));
    }

    @Test
    public void pickedAvatarIsUploadedAndKept() {
        MyInfoDetailActivity detail = open(main.get(), R.id.iv_editInfo, MyInfoDetailActivity.class);
        assertTrue(shows(detail, me.nicename));
        SelectAvatarActivity avatar = open(detail, R.id.rl_userHead, SelectAvatarActivity.class);
        avatar.findViewById(R.id.btn_select_avatar_pick).performClick();
        // The pick button must start a GET_CONTENT request for a result.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://gallery/7");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The gallery Uri resolves to these bytes through the shadow content resolver.
        Shadows.shadowOf(avatar.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        Shadows.shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // After the upload, the session's avatar must equal the server's stored path made absolute
        // by s.abs, and the server must hold exactly the picked bytes.
        assertTrue(app.until(() -> UserSession.getInstance().getUser().getAvatar().contains("/upload/"), WAIT));
        assertEquals(s.abs(s.user(me.id).avatar), UserSession.getInstance().getUser().getAvatar());
        assertArrayEquals(png, s.uploads.get(me.avatar));
    }

    @Test
    public void emptyNicknameIsRefused() {
        EditInfoActivity edit = editNickname();
        // An empty name and a blank one are refused with different messages. The screen stays
        // open, and neither the server nor the session changes.
        save(edit, "");
        assertTrue(shows(edit, R.string.toast_for_edit_name_not_allow_null));
        assertFalse(edit.isFinishing());
        assertEquals("Ann", me.nicename);
        save(edit, "   ");
        assertTrue(shows(edit, R.string.edit__have_sensitive));
        assertFalse(edit.isFinishing());
        assertEquals("Ann", me.nicename);
        assertEquals("Ann", UserSession.getInstance().getUser().getUser_nicename());
    }

    @Test
    public void nicknameWithASensitiveWordIsRefused() {
        EditInfoActivity edit = editNickname();
        // A name containing a word the app treats as sensitive is refused, and the screen stays
        // open.
        save(edit, "the admin");
        assertTrue(shows(edit, R.string.edit__have_sensitive));
        assertFalse(edit.isFinishing());
        assertEquals("Ann", UserSession.getInstance().getUser().getUser_nicename());
    }

    @Test
    public void nicknameStopsAtTwentyFourGbkBytes() {
        EditInfoActivity edit = editNickname();
        EditText input = edit.findViewById(R.id.edit_input);
        input.setText("");
        // Each appended character counts as 2 GBK bytes, so 12 characters reach the 24-byte cap.
        // The 13th would make 26, so it is rejected and the over-length message shows.
        for (int i = 0; i < 13; i++) {
            input.append("名");
        }
        assertEquals(12, input.length());
        assertTrue(shows(edit, R.string.toast_for_edit_name_not_allow_more));
    }

    @Test
    public void followingSomeoneWhoBlockedMeIsRefused() {
        State.User bob = s.newUser("Bob", 1, "Xian");
        // This user's blacklist holds the logged-in user, so the follow is refused. The refusal
        // text is matched literally, and the followed label must not appear.
        s.set(s.blacklist, bob.id).add(me.id);
        HomePageActivity home = homePage(bob);
        home.findViewById(R.id.ll_home_page_menu_follow).performClick();
        assertTrue(shows(home, "blacklisted"));
        assertFalse(s.follows(me.id, bob.id));
        assertFalse(AppDriver.texts(home).contains(home.getString(R.string.already_follow)));
    }

    @Test
    public void emptyFollowAndFanListsShowTheirEmptyViews() {
        // A new user follows no one and has no fans, so both lists show their empty views.
        assertTrue(shows(open(main.get(), R.id.tv_info_u_follow_num, AttentionActivity.class), R.string.empty_no_follow_text_value));
        assertTrue(shows(open(main.get(), R.id.tv_info_u_fans_num, FansActivity.class), R.string.empty_no_fans_text_value));
    }

    @Test
    public void anotherUsersFollowsListFollowsInCommonFirst() {
        State.User dan = s.newUser("Dan", 1, "Xian");
        State.User cat = s.newUser("Cat", 2, "Xian");
        State.User bob = s.newUser("Bob", 1, "Xian");
        // Dan follows Cat and Bob, while the logged-in user follows only Bob, so Bob is the one in
        // common.
        s.set(s.follows, dan.id).addAll(Arrays.asList(cat.id, bob.id));
        s.set(s.follows, me.id).add(bob.id);
        OtherAttentionActivity list = open(homePage(dan), R.id.tv_info_home_follow_num, OtherAttentionActivity.class);
        assertTrue(shows(list, "Cat"));
        List<String> texts = AppDriver.texts(list);
        List<String> order = Arrays.asList(list.getString(R.string.other_attention_common), "Bob",
                list.getString(R.string.other_attention_all), "Cat");
        // Each expected text must appear after the previous one. indexOf finds the first
        // occurrence, so a text shown twice is checked at its first place.
        int at = -1;
        for (String t : order) {
            assertTrue(t, texts.indexOf(t) > at);
            at = texts.indexOf(t);
        }
    }

    @Test
    public void topContributorsFillFromTheRightWithTheirBadges() {
        State.User dan = s.newUser("Dan", 1, "Xian");
        State.User vip = s.newUser("Vip", 1, "Xian");
        vip.verifiedReason = "Singer";
        // One gift to Dan from a verified user gives exactly one contributor.
        State.GiftSent g = new State.GiftSent();
        g.gifttoken = "t" + dan.id;
        g.uid = vip.id;
        g.touid = dan.id;
        g.totalcoin = 10;
        s.giftsSent.add(g);
        HomePageActivity home = homePage(dan);
        // A single contributor fills the rightmost slot, view3, leaving slots 1 and 2 gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.av_home_page_authentication_view3).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.av_home_page_authentication_view1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.av_home_page_authentication_view2).getVisibility());
    }
}
