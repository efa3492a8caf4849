/*
 * Robolectric tests of MainActivity against the stub server: the Hot list with its banners, the
 * Newest grid, the Me tab, the centre button and double back, the start-up dialogs (update offer
 * and daily popup) and the handling of a stale login. Tests replace server services through swap,
 * which keeps each first replaced handler so restore can put it back, and the server's version map
 * is copied before any test changes it. tab() reaches list fragments by looking up
 * IndexPagerFragment and then searching its child manager. next() takes the next intent the app
 * asked to start without starting it, so a tap's target can be checked by component and extras.
 */
package com.bridavia.rebo.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.banner.BannerFragment;
import com.bridavia.rebo.app.update.UpdateManager;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.entry.splash.SplashActivity;
import com.bridavia.rebo.event.UserEvent;
import com.bridavia.rebo.live.list.hot.HotFragment;
import com.bridavia.rebo.live.list.IndexPagerFragment;
import com.bridavia.rebo.live.list.newest.NewestFragment;
import com.bridavia.rebo.live.show.StartLiveActivity;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.setting.SettingActivity;
import com.bridavia.rebo.user.me.MyInformationFragment;
import com.bridavia.rebo.user.relationship.other.HomePageActivity;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import session.UserSession;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen: the Hot and Newest tabs, the Me tab, the start checks (login, popup, update). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule public final AppDriver app = new AppDriver();
    /**
     * Original handlers by service name; putIfAbsent in swap keeps the first original even if a
     * test swaps the same service twice.
     */
    private final Map<String, StubServer.Service> swapped = new HashMap<>();
    /**
     * Taken when the test instance is built, before the test body runs, so restore() can put back
     * any version field a test overwrote.
     */
    private final Map<String, Object> version = new HashMap<>(app.server.state.version);

    @Before
    public void newProcess() throws Exception {
        // The update check runs once per process; each test starts as a fresh one.
        Field checked = UpdateManager.class.getDeclaredField("checked");
        checked.setAccessible(true);
        checked.set(UpdateManager.getInstance(), false);
    }

    @After
    public void restore() {
        // Puts each original handler back under its service name.
        swapped.forEach(app.server::put);
        app.server.state.version.putAll(version);
        UserSession.getInstance().clearUser();
    }

    private void swap(String service, StubServer.Service s) {
        swapped.putIfAbsent(service, app.server.put(service, s));
    }

    private MainActivity main(int uid) {
        // Logs the user in first, so MainActivity starts with a session.
        app.login(uid);
        return app.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Returns the first fragment of the given class in the manager's list, or null if there is
     * none.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        // The tab fragments are children of IndexPagerFragment, not of the activity's own manager.
        IndexPagerFragment index = find(main.getSupportFragmentManager(), IndexPagerFragment.class);
        return find(index.getChildFragmentManager(), cls);
    }

    /** The next screen the app asked for (without starting it), or null. */
    private static Intent next() {
        // Taking the intent removes it from Robolectric's queue, so each call returns the next
        // request, or null once none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * from skips leading rows; the Hot list passes 1 because position 0 is its header. Every
     * counted item must be a UserBean or the cast fails.
     */
    private static List<Integer> ids(AdapterView<?> list, int from) {
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i < list.getCount(); i++) {
            ids.add(((UserBean) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /**
     * Uids of every room the stub server marks as live; this is the expected set for both lists.
     */
    private Set<Integer> live() {
        Set<Integer> live = new HashSet<>();
        for (State.Room room : app.server.state.rooms.values()) {
            if (room.live) {
                live.add(room.uid);
            }
        }
        return live;
    }

    @Test
    public void loggedInStartShowsHotLiveUsersUnderServerBanners() {
        app.login(10005);
        // Starts from the splash screen, which must lead to MainActivity within 10 s.
        app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        MainActivity main = app.reach(MainActivity.class, 10000);
        HotFragment hot = tab(main, HotFragment.class);
        ListView list = hot.getView().findViewById(R.id.lv_live_room);
        // More than one row is needed because position 0 is the header.
        assertTrue(app.until(() -> list.getCount() > 1 && find(hot.getChildFragmentManager(), BannerFragment.class) != null, 5000));
        // The rows after the header must be exactly the live users, in any order.
        assertEquals(live(), new HashSet<>(ids(list, 1)));
        assertTrue(AppDriver.texts(main).contains(((UserBean) list.getItemAtPosition(1)).getUser_nicename()));

        // The banner fragment's root is a ViewGroup whose first child is the pager.
        ViewPager banners = (ViewPager) ((ViewGroup) find(hot.getChildFragmentManager(), BannerFragment.class).getView()).getChildAt(0);
        assertTrue(app.until(() -> banners.getHeight() > 0, 5000));
        // The list header must take the banners' height.
        assertEquals(banners.getHeight(), list.findViewById(R.id.flHotFragmentHeader).getHeight());
        Set<String> opened = new HashSet<>();
        // Each banner is keyed by its target class plus either its uid or its URL with the
        // server's base stripped, e.g. "...WebViewActivity /H5/home.html", so the key does not
        // depend on the server's address.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent intent = next();
            opened.add(intent.getComponent().getClassName() + (intent.hasExtra("uid") ? " " + intent.getIntExtra("uid", 0)
                    : " " + intent.getBundleExtra("keyBundle").getString("keyURL").replace(app.server.url(), "")));
        }
        Set<String> expected = new HashSet<>();
        expected.add(WebViewActivity.class.getName() + " /H5/home.html");
        expected.add(HomePageActivity.class.getName() + " 10001");
        assertEquals(expected, opened);
    }

    @Test
    public void hotRowOpensRoomAvatarOpensHomeHeaderOpensNothing() {
        MainActivity main = main(10005);
        ListView list = tab(main, HotFragment.class).getView().findViewById(R.id.lv_live_room);
        assertTrue(app.until(() -> list.getCount() > 1 && list.getChildCount() > 1, 5000));
        UserBean first = (UserBean) list.getItemAtPosition(1);

        // Tapping the header row must open nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(next());
        // A live row opens the player with the row's user in the USER_INFO bundle.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent room = next();
        assertEquals(VideoPlayerActivity.class.getName(), room.getComponent().getClassName());
        UserBean anchor = (UserBean) room.getBundleExtra("USER_INFO").getSerializable("USER_INFO");
        assertEquals(first.getId(), anchor.getId());
        // The avatar in the same row opens that user's home page instead.
        list.getChildAt(1).findViewById(R.id.iv_live_user_head).performClick();
        Intent home = next();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(first.getId(), home.getIntExtra("uid", 0));
    }

    @Test
    public void bannerFailureHidesHeaderListStays() {
        // With banners failing, the header must be gone and no banner fragment attached, while the
        // list still loads.
        swap("User.GetBanner", r -> {
            throw new StubServer.Fail(500, "down");
        });
        MainActivity main = main(10005);
        HotFragment hot = tab(main, HotFragment.class);
        ListView list = hot.getView().findViewById(R.id.lv_live_room);
        View header = list.findViewById(R.id.flHotFragmentHeader);
        assertTrue(app.until(() -> list.getCount() > 1 && header.getVisibility() == View.GONE, 5000));
        assertNull(find(hot.getChildFragmentManager(), BannerFragment.class));
    }

    @Test
    public void newestTabLoadsGridWhenShownNewestFirst() {
        MainActivity main = main(10005);
        AdapterView<?> grid = tab(main, NewestFragment.class).getView().findViewById(R.id.gv_newest);
        // After a second with the tab still hidden the grid has no adapter; loading starts only
        // once the tab is shown.
        app.run(1000);
        assertNull(grid.getAdapter());
        main.findViewById(R.id.tv_index_newest).performClick();
        assertTrue(app.until(() -> grid.getAdapter() != null && grid.getCount() > 0, 5000));
        // Expected order is newest first: rooms sorted by start time, descending (b compared with
        // a).
        List<Integer> expected = new ArrayList<>(live());
        expected.sort((a, b) -> Long.compare(app.server.state.rooms.get(b).start, app.server.state.rooms.get(a).start));
        assertEquals(expected, ids(grid, 0));
    }

    @Test
    public void newestWithNobodyLiveShowsEmptyView() {
        // The server returns an empty list for the Newest tab.
        swap("User.getNew", r -> new ArrayList<>());
        MainActivity main = main(10005);
        main.findViewById(R.id.tv_index_newest).performClick();
        String empty = main.getString(R.string.newest_empty);
        assertTrue(app.until(() -> AppDriver.texts(main).contains(empty), 5000));
    }

    @Test
    public void meTabShowsServerDataRefreshesOnUserEventOpensSettings() {
        MainActivity main = main(10005);
        State.User tom = app.server.state.user(10005);
        main.findViewById(R.id.rbMainTabMy).performClick();
        // The Me tab must show the signature, the coins and the follow count from the server's
        // data for this user.
        assertTrue(app.until(() -> AppDriver.texts(main).containsAll(java.util.Arrays.asList(tom.signature,
                String.valueOf(tom.coin), String.valueOf(app.server.state.set(app.server.state.follows, 10005).size()))), 5000));

        // The signature is changed only on the server; posting the user event must make the tab
        // fetch it again, and finally restores the old value.
        String signature = tom.signature;
        tom.signature = "Back at eight";
        try {
            EventBusUtils.post(UserEvent.create(4097));
            assertTrue(app.until(() -> AppDriver.texts(main).contains("Back at eight"), 5000));
        } finally {
            tom.signature = signature;
        }
        find(main.getSupportFragmentManager(), MyInformationFragment.class).getView().findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void centreButtonOpensBroadcastBackTwiceExits() {
        MainActivity main = main(10005);
        main.findViewById(R.id.ivMainTabLive).performClick();
        assertEquals(StartLiveActivity.class.getName(), next().getComponent().getClassName());

        // The first back press only warns; the second finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOffersDownloadOfIt() throws Exception {
        MainActivity main = main(10005);
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog title must name the server's newer version; the positive button starts the
        // download.
        assertEquals(main.getString(R.string.update_new_version, "1.1.11"), Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent[] install = {null};
        // The array lets the lambda keep the intent it polled for.
        assertTrue(app.until(() -> (install[0] = next()) != null, 5000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer gets the downloaded file through the FileProvider (cache-path ".").
        File apk = new File(main.getCacheDir(), install[0].getData().getLastPathSegment());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            assertEquals("version.txt", zip.getNextEntry().getName());
            assertEquals("1.1.11", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void currentVersionShowsDailyPopupOnceItOpensTheFeaturedUser() {
        // Overrides the server's versionCode for this test only; restore() puts the saved value
        // back.
        app.server.state.version.put("versionCode", 40);
        main(10005);
        // The first dialog is the popup rather than an AlertDialog; its button opens the home page
        // of the server's startPopup user.
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertFalse(popup instanceof AlertDialog);
        popup.findViewById(R.id.dialog_boot_goto_btn).performClick();
        Intent home = next();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(app.server.state.startPopup, home.getIntExtra("uid", 0));

        // On a second launch no new dialog may appear within 3 s, so the latest dialog is still
        // the first popup.
        main(10005);
        app.run(3000);
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiredLoginGoesToLoginSelect() {
        app.login(10006);
        // The server issues a new token for the user after login, so the one saved on the device
        // is no longer current; MainActivity must end at the login selection screen within 5 s.
        app.server.state.issueToken(app.server.state.user(10006));
        app.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNotNull(app.reach(LiveLoginSelectActivity.class, 5000));
    }
}
