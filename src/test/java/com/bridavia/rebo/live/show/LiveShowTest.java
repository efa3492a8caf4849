/*
 * Robolectric tests that drive the broadcaster's flow end to end against the stub server held by
 * the AppDriver rule. Most tests call openShow, which logs the emcee in, taps the main screen's
 * centre button, launches StartLiveActivity and pushes preview frames into the SoftwareStreamer
 * found among the preview surface's callbacks. goLive then enters a title and waits for the live
 * menu. Other users join through ChatClient connections, which are kept in phones so tearDown can
 * close them. Results are checked both on screen and in the stub server's state (rooms, coins,
 * bytes received by the stream sink), always by polling with app.until because chat and HTTP
 * replies arrive over later looper runs.
 */
package com.bridavia.rebo.live.show;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.bean.GiftBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.music.search.SearchMusicActivity;
import com.bridavia.rebo.remote.chatserver.ChatClient;
import com.bridavia.rebo.remote.chatserver.ChatServerInterface;
import com.bridavia.rebo.widget.HorizontalListView;
import com.ralviria.recordlib.service.core.SoftwareStreamer;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ResponseParser;
import api.UserApi;
import okhttp3.Call;
import session.UserSession;
import store.MusicStore;
import storage.CacheDirProvider;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A live show from the main screen's centre button, its room, its music. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {
    /**
     * Supplies the stub server, login and launch helpers, and the run/until calls that advance the
     * looper; every helper below depends on it.
     */
    @Rule public final AppDriver app = new AppDriver();
    /**
     * Chat connections opened by viewer(); tearDown closes each one so no connection outlives its
     * test.
     */
    private final List<ChatClient> phones = new ArrayList<>();
    /**
     * The emcee's record on the server side; tests read and write its fields (coin, id) directly
     * to check what the app did.
     */
    private State.User emcee;
    /**
     * The emcee's client-side bean from login, written back into UserSession after another user's
     * login has replaced it.
     */
    private UserBean emceeBean;
    private StartLiveActivity show;
    /**
     * Set by openShow from the surface callbacks; frames() fails with a null pointer if openShow
     * has not run or found no SoftwareStreamer.
     */
    private SoftwareStreamer camera;

    @Before
    public void setUp() {
        // Registers a back and a front camera with ShadowCamera so both facings exist for the
        // activity and the switch test; tearDown clears them again.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Gives the emcee 15 coins; the barrage test relies on this, since one barrage takes the
        // balance from 15 to 5.
        emcee = app.server.state.newUser("Zoe", 2, "Xiamen");
        emcee.coin = 15;
    }

    @After
    public void tearDown() {
        for (ChatClient phone : phones) {
            phone.close();
        }
        // Ends the emcee's room on the server even when a test failed mid-broadcast, so no room is
        // left over for the next test's liveRoom checks.
        app.server.state.stopRoom(emcee.id, 0, 0, 0);
        UserSession.getInstance().clearUser();
        ShadowCamera.clearCameraInfo();
    }

    /** The emcee taps the centre button; the host makes the preview surface and the camera sends a frame. */
    private void openShow() {
        // Logs the emcee in and loads that user into the session before MainActivity reads it.
        emceeBean = app.login(emcee.id);
        UserSession.getInstance().init();
        MainActivity main = app.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The centre button only requests StartLiveActivity; the test launches that requested
        // intent itself through app.launch.
        main.findViewById(R.id.ivMainTabLive).performClick();
        show = app.launch(StartLiveActivity.class, shadowOf(main).getNextStartedActivity());
        // Robolectric's fake holder never calls its callbacks by itself, so the test calls
        // surfaceCreated on the SoftwareStreamer and keeps it for frames().
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) show.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (callback instanceof SoftwareStreamer) {
                camera = (SoftwareStreamer) callback;
                callback.surfaceCreated(holder);
            }
        }
        // Half a second lets the camera setup settle before the first frame is fed in.
        app.run(500);
        frames(1);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            // One 640x480 preview frame in a 4:2:0 layout, 640*480*3/2 = 460800 bytes; the 50 ms
            // run after each frame lets the streamer handle it before the next one arrives.
            camera.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
            app.run(50);
        }
    }

    private void goLive(String title) {
        // The start button stays disabled until the screen is ready, so the title is set only
        // after it enables (up to 30 s).
        assertTrue(app.until(() -> show.findViewById(R.id.btn_start_live).isEnabled(), 30000));
        ((EditText) show.findViewById(R.id.et_start_live_title)).setText(title);
        tap(R.id.btn_start_live);
        // The bottom menu becoming visible is taken as the sign that the screen has switched to
        // its live state.
        assertTrue(app.until(() -> show.findViewById(R.id.ll_bottom_menu).isShown(), 30000));
    }

    /** Another user's phone in the emcee's room. */
    private ChatClient viewer(UserBean who) throws Exception {
        // The listener ignores every event because this phone is used only to send; show is passed
        // as the connection's context, and emcee.id as the room.
        ChatClient phone = new ChatClient(UserApi.MSG_BASE_URL, new ChatServerInterface() {
            public void onDisconnected() {
            }

            public void onChatMessage(ChatBean chat) {
            }

            public void onConnectResult(boolean connected) {
            }

            public void onUserChanged(UserBean user, boolean isJoin) {
            }
        }, show, emcee.id, true);
        phones.add(phone);
        // Joins with the other user's own token, which other() obtained by logging that user in.
        phone.enterRoom(who, who.getToken(), emcee.id);
        return phone;
    }

    /** Logs the user in on another phone: the token is theirs, this phone stays the emcee's. */
    private UserBean other(String name) {
        // app.login makes the new user current; saving emceeBean back keeps the emcee as this
        // device's user, while the returned bean still holds the new user's id and token.
        UserBean bean = app.login(app.server.state.newUser(name, 1, "Wuhan").id);
        UserSession.getInstance().saveUser(emceeBean);
        return bean;
    }

    /**
     * Depth-first search over the view tree that clicks every TextView (buttons included) whose
     * text matches exactly, not just the first one.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** A tap on the live screen; ButterKnife takes the next tap only after the main looper ran. */
    private void tap(int id) {
        // The 100 ms run gives the click handler's posted work time to finish before the next tap.
        show.findViewById(id).performClick();
        app.run(100);
    }

    private static TextView manage() {
        // Looks in the most recent dialog; it yields null while that dialog has no
        // manage-or-report view, which the callers poll for.
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_manage_or_report);
    }

    /** The lyric line the lyric view shows as being sung (highlighted). */
    private String sung() {
        // Renders the lyric view onto an off-screen 320x200 bitmap through a Canvas that records
        // only text painted in rgb(255, 214, 0); the list's toString is returned, e.g.
        // "[Moonlight]", or "[]" when no line is highlighted.
        List<String> drawn = new ArrayList<>();
        show.findViewById(R.id.lcv_live_start).draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == Color.rgb(255, 214, 0)) {
                    drawn.add(text);
                }
            }
        });
        return drawn.toString();
    }

    /** The file's text, empty while there is none. */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or half-written file reads as empty, so the lyric poll keeps waiting
            // instead of throwing.
            return "";
        }
    }

    private boolean shows(String text) {
        // Exact match against the strings AppDriver.texts gathers from the live screen.
        return AppDriver.texts(show).contains(text);
    }

    @Test
    public void goesLiveViewersSeeItAndStopShowsTheFigures() throws Exception {
        openShow();
        goLive("Zoe at home");
        // The title typed in goLive must have reached the server's room record.
        assertEquals("Zoe at home", app.server.state.liveRoom(emcee.id).title);
        frames(5);
        // After five more frames the sink must hold bytes under /live/<emcee id>, which shows the
        // stream is being pushed.
        assertTrue(app.until(() -> app.server.sink.bytes("/live/" + emcee.id) > 0, 30000));
        assertFalse(shows(show.getString(R.string.start_live)));

        // Logging Ben in makes him this device's current user, so the new MainActivity shows the
        // list as a viewer would and must list Zoe.
        UserBean ben = app.login(app.server.state.newUser("Ben", 1, "Wuhan").id);
        MainActivity viewerMain = app.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(app.until(() -> AppDriver.texts(viewerMain).contains("Zoe"), 30000));
        viewer(ben);
        assertTrue(app.until(() -> app.server.state.liveRoom(emcee.id).viewers.contains(ben.getId()), 30000));

        // Switches back to the emcee before ending the show, because Ben's login above replaced
        // her in the session.
        UserSession.getInstance().saveUser(emceeBean);
        // Back asks for confirmation; the positive button of that AlertDialog ends the broadcast.
        tap(R.id.iv_live_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.until(() -> shows(show.getString(R.string.live_ended)), 30000));
        // The end screen counts one viewer, Ben.
        assertEquals("1", ((TextView) show.findViewById(R.id.tv_live_end_people_num)).getText().toString());
        assertTrue(app.until(() -> app.server.state.liveRoom(emcee.id) == null, 30000));
    }

    @Test
    public void roomShowsViewersAndTheirLinesAndTheEmceeMutesOne() throws Exception {
        openShow();
        goLive("Zoe sings");
        UserBean ben = other("Ben");
        ChatClient phone = viewer(ben);
        HorizontalListView list = show.findViewById(R.id.hl_room_user_list);
        // The room's user list must hold exactly Ben, and the header count must read 1.
        assertTrue(app.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 30000));
        assertEquals("1", ((TextView) show.findViewById(R.id.tv_live_num)).getText().toString());
        phone.sendMessage("hi Zoe", ben, 0, 0);
        // Chat lines appear as "name : text".
        assertTrue(app.until(() -> shows("Ben : hi Zoe"), 30000));
        // Records each view added to the heart layer, so one like from the viewer must show up as
        // exactly one new child.
        List<View> hearts = new ArrayList<>();
        ((ViewGroup) show.findViewById(R.id.rl_show_lit)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        phone.sendLike();
        assertTrue(app.until(() -> hearts.size() == 1, 30000));
        // Ben gets 5 coins so the gift request can be paid; the gift token from the server's reply
        // is then relayed over chat, after which the rose is shown and the counter reads 1.
        app.server.state.user(ben.getId()).coin = 5;
        GiftBean rose = new GiftBean();
        rose.setId(1);
        UserApi.sendGift(ben, rose, emcee.id, new StringCallback() {
            public void onResponse(String response) {
                try {
                    phone.sendGift(new JSONObject(ResponseParser.parse(response, show)).getString("gifttoken"), ben, "n");
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }

            public void onError(Call call, Exception e) {
            }
        });
        assertTrue(app.until(() -> shows("Rose"), 30000));
        assertEquals("1", ((TextView) show.findViewById(R.id.tv_yingpiao_num)).getText().toString());

        // Tapping Ben's avatar opens his card; for the emcee its manage/report view carries the
        // manager label, and the mute entry is then found by its text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(app.until(() -> manage() != null && manage().getText().toString().equals(show.getString(R.string.live_manageer)), 30000));
        manage().performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), show.getString(R.string.live_shut_up));
        // The room must show the mute notice line for Ben.
        assertTrue(app.until(() -> shows("Ben : 被禁言"), 30000));
        // The message is sent before the like on the same connection; the second heart marks the
        // like as handled, and only then is the muted message checked as absent.
        phone.sendMessage("still here", ben, 0, 0);
        phone.sendLike();
        assertTrue(app.until(() -> hearts.size() == 2, 30000));
        assertFalse(shows("Ben : still here"));
    }

    @Test
    public void musicFoundDownloadedAndPickedPlaysWithItsLyrics() {
        openShow();
        goLive("Zoe plays");
        tap(R.id.iv_live_music);
        // Peeks the request without consuming it, so the result can be delivered later under the
        // same intent.
        Intent asked = shadowOf(show).peekNextStartedActivityForResult().intent;
        SearchMusicActivity music = (SearchMusicActivity) app.follow();
        ((EditText) music.findViewById(R.id.et_search_input)).setText("moon");
        music.findViewById(R.id.tv_search_btn).performClick();
        // Searching "moon" must return both matching titles and leave out "Summer Rain".
        assertTrue(app.until(() -> AppDriver.texts(music).containsAll(Arrays.asList("Moonlight", "Blue Moon River")), 30000));
        assertFalse(AppDriver.texts(music).contains("Summer Rain"));
        TextView button = ((ListView) music.findViewById(R.id.lv_search_music)).getChildAt(0).findViewById(R.id.item_btn_search_music_download);
        button.performClick();
        // The first row's download button changes its label to "select" once the download is
        // finished.
        assertTrue(app.until(() -> button.getText().toString().equals(music.getString(R.string.select)), 30000));
        File song = new File(CacheDirProvider.getInstance().getMusicDir(), "Moonlight.mp3");
        // Registers the downloaded file with ShadowMediaPlayer as a 4000 ms clip with no
        // preparation delay, so the player can prepare and run it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The lyrics come in parallel with the song; the song is picked once they are whole.
        File lyrics = new File(song.getParent(), "Moonlight.lrc");
        // "Lily\n" is the last line of the lyrics, so waiting for it ensures the whole file has
        // been written.
        assertTrue(app.until(() -> read(lyrics).endsWith("Lily\n"), 30000));
        // A second tap on the same button picks the song and finishes the search screen.
        button.performClick();
        assertTrue(music.isFinishing());
        // Robolectric does not deliver activity results on its own, so the search screen's result
        // is handed to the live screen by hand.
        shadowOf(show).receiveResult(asked, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertTrue(app.until(() -> show.findViewById(R.id.lcv_live_start).isShown(), 30000));
        // The title line is highlighted first, then the lyric line "Lily" within 20 s of playback.
        assertEquals("[Moonlight]", sung());
        assertTrue(app.until(() -> sung().equals("[Lily]"), 20000));
    }

    @Test
    public void messageDetailOverTheLiveClosesOnBackAndTheShowGoesOn() throws Exception {
        openShow();
        goLive("Zoe talks");
        viewer(other("Ben"));
        HorizontalListView list = show.findViewById(R.id.hl_room_user_list);
        // Waits until the user list has drawn Ben's row, so his card can be opened by tapping it.
        assertTrue(app.until(() -> list.getChildCount() == 1, 30000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(app.until(() -> manage() != null, 30000));
        // The private-chat button on the card opens the message detail fragment inside the live
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_dialog_u_private_chat_btn).performClick();
        FragmentManager fm = show.getSupportFragmentManager();
        assertTrue(app.until(() -> fm.findFragmentById(R.id.flagment_layout_head) != null
                && fm.findFragmentById(R.id.flagment_layout_head).isVisible(), 30000));
        // Back must hide the fragment without opening a new dialog (such as the end-show
        // confirmation) and must leave the room live on the server.
        Dialog before = ShadowDialog.getLatestDialog();
        show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.run(500);
        assertTrue(fm.findFragmentById(R.id.flagment_layout_head).isHidden());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertNotNull(app.server.state.liveRoom(emcee.id));
    }

    @Test
    public void startIsRefusedWhileTheServerGivesNoAddress() {
        // put returns the handler it replaced; the finally block restores it so later tests get
        // working push addresses again.
        StubServer.Service address = app.server.put("User.GetLiveAddress", r -> {
            throw new StubServer.Fail(1, "no push address");
        });
        try {
            openShow();
            app.run(1000);
            tap(R.id.btn_start_live);
            // With no push address the start is refused with the weak-network message, the start
            // button stays, and no room is created.
            assertTrue(app.until(() -> shows(show.getString(R.string.toast_for_weak_net)), 30000));
            assertTrue(show.findViewById(R.id.btn_start_live).isShown());
            assertNull(app.server.state.liveRoom(emcee.id));
        } finally {
            app.server.put("User.GetLiveAddress", address);
        }
    }

    @Test
    public void aDroppedStreamReconnectsAndTellsTheServer() throws Exception {
        openShow();
        goLive("Zoe again");
        int[] told = {0};
        // Putting null returns the current handler, which the wrapper then calls for each request
        // after counting it.
        StubServer.Service reconnection = app.server.put("User.reconnection", null);
        app.server.put("User.reconnection", r -> {
            told[0]++;
            return reconnection.handle(r);
        });
        try {
            // Drops the stream connection; the app must call User.reconnection within 60 s.
            app.server.sink.drop();
            assertTrue(app.until(() -> told[0] > 0, 60000));
            // After the reconnect, five fresh frames must raise the sink's byte count above the
            // level seen before them.
            long before = app.server.sink.bytes("/live/" + emcee.id);
            frames(5);
            assertTrue(app.until(() -> app.server.sink.bytes("/live/" + emcee.id) > before, 30000));
            assertEquals("Zoe again", app.server.state.liveRoom(emcee.id).title);
        } finally {
            app.server.put("User.reconnection", reconnection);
        }
    }

    @Test
    public void aBarrageCostsCoinsAndIsRefusedWhenTooFewAreLeft() {
        openShow();
        goLive("Zoe reads");
        // Opens the chat input and turns on barrage mode before typing.
        tap(R.id.iv_live_chat);
        tap(R.id.et_live_chat_for_barrage);
        EditText input = show.findViewById(R.id.et_live_chat_input);
        input.setText("hello all");
        tap(R.id.bt_send_chat);
        assertTrue(app.until(() -> shows("Zoe : hello all"), 30000));
        // The barrage cost 10 coins: the balance went from 15 to 5.
        assertEquals(5, emcee.coin);
        input.setText("once more");
        tap(R.id.bt_send_chat);
        // The second barrage would also need 10 but only 5 remain, so a toast refuses it, nothing
        // is shown, and the balance stays at 5.
        assertTrue(app.until(() -> show.getString(R.string.hot_not_enough).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(shows("Zoe : once more"));
        assertEquals(5, emcee.coin);
    }

    @Test
    public void cameraSwitchesAtMostOnceInTwoSeconds() {
        openShow();
        // The first switch passes; the second comes about 100 ms later, well inside two seconds,
        // and must bring up the wait message.
        tap(R.id.iv_live_switch_before);
        assertFalse(shows(show.getString(R.string.switch_camera_time_space)));
        tap(R.id.iv_live_switch_before);
        assertTrue(app.until(() -> shows(show.getString(R.string.switch_camera_time_space)), 30000));
    }

    @Test
    public void aLongPressDeletesADownloadedSong() {
        // Runs the search screen on its own, without logging in the emcee or opening a show.
        SearchMusicActivity music = app.launch(SearchMusicActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchMusicActivity.class));
        ((EditText) music.findViewById(R.id.et_search_input)).setText("summer");
        music.findViewById(R.id.tv_search_btn).performClick();
        ListView list = music.findViewById(R.id.lv_search_music);
        // "summer" must match exactly one song.
        assertTrue(app.until(() -> list.getChildCount() == 1, 30000));
        list.getChildAt(0).findViewById(R.id.item_btn_search_music_download).performClick();
        File song = new File(CacheDirProvider.getInstance().getMusicDir(), "Summer Rain.mp3");
        // The download is complete once the music store holds its one entry and the file exists.
        assertTrue(app.until(() -> MusicStore.getInstance().getAll().size() == 1, 30000));
        assertTrue(song.exists());
        // A long press must remove both the file and the store entry at once, and the row must
        // leave the list within 2 s.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertFalse(song.exists());
        assertTrue(MusicStore.getInstance().getAll().isEmpty());
        assertTrue(app.until(() -> list.getChildCount() == 0, 2000));
    }
}
