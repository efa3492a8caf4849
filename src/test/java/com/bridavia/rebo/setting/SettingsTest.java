/*
 * Exercises the settings area and nearby screens against the stub server: the settings entries,
 * log out, the about screen's version check and phone row, feedback, the push switch, the in-app
 * web screen and user search. Screens are launched through AppDriver, and the activity each tap
 * starts is taken with app.follow or app.reach. Tests log in as the seeded user 10006 and search
 * for another seeded user. The follow and the replaced search handler that tests leave on the
 * shared server are undone after each test.
 */
package com.bridavia.rebo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.entry.splash.SplashActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.message.push.manager.PushManagerActivity;
import com.bridavia.rebo.search.SearchActivity;
import com.bridavia.rebo.setting.about.AboutActivity;
import com.bridavia.rebo.setting.feedback.FeedbackActivity;
import com.bridavia.rebo.user.blacklist.BlackListActivity;
import com.bridavia.rebo.user.me.detail.MyInfoDetailActivity;
import com.bridavia.rebo.user.relationship.other.HomePageActivity;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.web.WebViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import app.chat.ChatManager;
import app.device.AppInfo;
import session.UserSession;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and log out, about, feedback, the push switch, the web screen, user search. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public final AppDriver app = new AppDriver();
    /**
     * Holds the real User.Search handler while scrollingToTheEndLoadsTheNextPageOnce wraps it; it
     * stays null in every other test.
     */
    private StubServer.Service search;

    @After
    public void restore() {
        UserSession.getInstance().clearUser();
        // Undoes the follow of user 10002 by user 10006 that
        // searchFindsServerUserFollowsAndOpensHomePage creates.
        app.server.state.set(app.server.state.follows, 10006).remove(10002);
        // Puts the real search handler back only when a test has replaced it.
        if (search != null) {
            app.server.put("User.Search", search);
        }
    }

    private <T extends Activity> T open(Class<T> cls) {
        return app.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static boolean shows(Activity screen, String text) {
        return AppDriver.texts(screen).contains(text);
    }

    @Test
    public void settingsEntriesOpenAndLogOutReturnsToLoginSelect() {
        app.login(10006);
        MainActivity main = open(MainActivity.class);
        app.click(main, R.id.rbMainTabMy);
        app.click(main, R.id.ll_setting);
        SettingActivity setting = app.reach(SettingActivity.class, 2000);
        // The two arrays are parallel: entry i must open screens[i], so both must keep the same
        // order and length.
        int[] entries = {R.id.my_self_set, R.id.ll_blank_list, R.id.ll_push_manage, R.id.ll_feedback, R.id.ll_about};
        Class<?>[] screens = {MyInfoDetailActivity.class, BlackListActivity.class, PushManagerActivity.class,
                FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            app.click(setting, entries[i]);
            // app.follow yields the activity the click started, and it must be of the expected
            // class.
            assertTrue(screens[i].isInstance(app.follow()));
        }
        app.click(setting, R.id.login_out_ben);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(UserSession.getInstance().isLogin());
        app.click(setting, R.id.login_out_ben);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(app.reach(LiveLoginSelectActivity.class, 3000));
        // The session is initialised again before the check, so the logged-out state is read
        // afresh. A new start from the splash screen must then also lead to login select.
        UserSession.getInstance().init();
        assertFalse(UserSession.getInstance().isLogin());
        open(SplashActivity.class);
        assertNotNull(app.reach(LiveLoginSelectActivity.class, 6000));
    }

    @Test
    public void aboutShowsVersionOffersUpdateAndLongPressOnlyCopies() {
        AboutActivity about = open(AboutActivity.class);
        // The expected line is built from the same format resource and the installed version name.
        assertTrue(shows(about, about.getString(R.string.about_version_name_mode, AppInfo.getVersionName(about))));
        app.click(about, R.id.rlAboutVersionCheck);
        // Tapping the version row must bring up a showing dialog.
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 4000));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dial";
        String phone = about.getString(R.string.about_phone);
        // Registers an activity for the tel: intent so that dialing can resolve under
        // Robolectric's package manager.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone)), dialer);
        View row = about.findViewById(R.id.rlAboutPhone);
        long down = SystemClock.uptimeMillis();
        // A press held for 1000 ms of run time before release is a long press. It must copy the
        // phone number to the clipboard and start nothing, while the plain click afterwards starts
        // the dial intent.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.run(1000);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        app.run(100);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(phone, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(about).getNextStartedActivity());
        app.click(about, R.id.rlAboutPhone);
        assertEquals("tel:" + phone, shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackEmptyRefusedAndSentReachesServer() {
        app.login(10006);
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Remembers how many feedback entries existed, so the new one is found at index stored.
        int stored = app.server.state.feedback.size();
        app.click(feedback, R.id.tvFeedbackSend);
        // An empty send shows the empty-content message.
        assertTrue(app.until(() -> shows(feedback, feedback.getString(R.string.feedback_content_empty)), 2000));
        EditText content = feedback.findViewById(R.id.etFeedbackContent);
        content.setText("More gifts please");
        app.click(feedback, R.id.tvFeedbackSend);
        // The input being cleared is taken as the sign that the send finished.
        assertTrue(app.until(() -> content.length() == 0, 4000));
        assertEquals(stored + 1, app.server.state.feedback.size());
        assertEquals("More gifts please", app.server.state.feedback.get(stored).get("content"));
        // The stored entry carries the logged-in user's id, 10006.
        assertEquals(10006, app.server.state.feedback.get(stored).get("uid"));
    }

    @Test
    public void pushSwitchTurnsPushesOffAndLoginTurnsThemOn() {
        PushManagerActivity push = open(PushManagerActivity.class);
        // The switch state must persist: a new instance of the screen shows the off drawable.
        app.click(push, R.id.ib_push_manage_start_or_close);
        ImageButton again = open(PushManagerActivity.class).findViewById(R.id.ib_push_manage_start_or_close);
        assertEquals(R.drawable.global_switch_off, shadowOf(again.getDrawable()).getCreatedFromResId());
        NotificationManager notifications = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = new Intent().putExtra("alert", "Nana is live");
        // With pushes off, handlePush posts no notification.
        ChatManager.getInstance().handlePush(push, message);
        assertEquals(0, shadowOf(notifications).size());
        app.login(10006);
        // Logging in to the chat turns pushes back on, shown by the on drawable and by one
        // notification for the same message.
        AuthBadgeUtils.getInstance().loginChat(push);
        ImageButton after = open(PushManagerActivity.class).findViewById(R.id.ib_push_manage_start_or_close);
        assertEquals(R.drawable.global_switch_on, shadowOf(after.getDrawable()).getCreatedFromResId());
        ChatManager.getInstance().handlePush(push, message);
        assertEquals(1, shadowOf(notifications).size());
    }

    private WebViewActivity protocolPage() {
        // The service link on the login select screen opens the protocol page in the web screen.
        app.click(open(LiveLoginSelectActivity.class), R.id.ll_rebo_service);
        return (WebViewActivity) app.follow();
    }

    @Test
    public void protocolPageOpensInWebScreen() throws Exception {
        WebViewActivity web = protocolPage();
        WebView view = web.findViewById(R.id.wvWebViewActivity);
        String url = shadowOf(view).getLastLoadedUrl();
        // The page must be loaded from the stub server, with a query string after the path.
        assertTrue(url.startsWith(app.server.url() + "/H5/protocol.html?"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // 7 is the length of "<title>", so the substring is the text between the opening and
            // closing tags.
            String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
            // The title is handed to the chrome client as the WebView would hand it, and the title
            // bar must show it.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
            assertEquals("User agreement", ((TextView) web.findViewById(R.id.tvWebViewActivityTitle)).getText().toString());
        }
        // With two history entries, back goes back once in the page and keeps the screen open.
        // Once going back is impossible, back finishes the screen without starting another.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(app.server.url() + "/H5/dengji.html");
        app.click(web, R.id.tvWebViewActivityBack);
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        shadowOf(view).setCanGoBack(false);
        app.click(web, R.id.tvWebViewActivityBack);
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void aPageOnAnotherHostIsNotGivenTheLogin() {
        app.login(10006);
        // Opens a URL on another host while logged in; the loaded URL must be exactly the one
        // given, with nothing appended.
        WebViewActivity.startWithUrl(protocolPage(), "http://elsewhere.example/a.html", null, null, false, false);
        WebView view = app.follow().findViewById(R.id.wvWebViewActivity);
        assertEquals("http://elsewhere.example/a.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsPickedFileToPage() {
        WebViewActivity web = protocolPage();
        WebView view = web.findViewById(R.id.wvWebViewActivity);
        Uri[][] picked = {null};
        // The callback stores the Uri array the page would receive; the params argument is null.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        // The started intent is a chooser that wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.fromFile(new java.io.File(web.getCacheDir(), "photo.png"));
        // The result's data Uri must reach the callback as a one-element array.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(Arrays.asList(file), Arrays.asList(picked[0]));
    }

    /**
     * Logs in as 10006, opens search and types each key in turn without waiting between them, as
     * fast typing would.
     */
    private ListView search(String... keys) {
        app.login(10006);
        UserNavigator.openSearch(RuntimeEnvironment.getApplication());
        SearchActivity screen = (SearchActivity) app.follow();
        EditText key = screen.findViewById(R.id.et_search_input);
        for (String k : keys) {
            key.setText(k);
        }
        ListView list = screen.findViewById(R.id.lv_search);
        // The result of the wait is ignored so callers can still check for zero rows, and the
        // extra 300 ms lets late responses land.
        app.until(() -> list.getAdapter().getCount() > 0, 3000);
        app.run(300);
        return list;
    }

    @Test
    public void searchFindsServerUserFollowsAndOpensHomePage() {
        ListView list = search("Momo");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Momo", ((TextView) row.findViewById(R.id.tv_item_uname)).getText().toString());
        row.findViewById(R.id.iv_item_attention).performClick();
        // Tapping the row's follow button must record the follow on the server.
        assertTrue(app.until(() -> app.server.state.follows(10006, 10002), 3000));
        list.performItemClick(row, 0, 0);
        HomePageActivity home = (HomePageActivity) app.follow();
        assertTrue(app.until(() -> shows(home, "Momo"), 3000));
        Activity screen = (Activity) list.getContext();
        EditText key = screen.findViewById(R.id.et_search_input);
        key.setText("nobody-here");
        // A key with no match must produce no rows within 1500 ms and show the nothing-found text.
        assertFalse(app.until(() -> list.getAdapter().getCount() > 0, 1500));
        assertTrue(shows(screen, screen.getString(R.string.search_nothing)));
    }

    @Test
    public void fastTypingShowsEachUserOnce() {
        // Three keys typed back to back must still leave one row, not one per response.
        assertEquals(1, search("M", "Mo", "Momo").getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        // 12 matching users against a page of 10: the first search returns 10 and the next page
        // the remaining 2.
        for (int i = 0; i < 12; i++) {
            app.server.state.newUser("Pager " + i, 1, "");
        }
        int[] calls = {0};
        // Wraps the real handler to count calls. put returns the handler it replaced, and the
        // lambda reads the search field only when called, so storing it after put is in time.
        StubServer.Service real = app.server.put("User.Search", r -> {
            calls[0]++;
            return search.handle(r);
        });
        search = real;
        ListView list = search("Pager");
        assertEquals(10, list.getAdapter().getCount());
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Scrolling to the end at 10 rows loads page two. Scrolling to the end again at 12 must
        // not request more, so the count stays at 2: one search plus one page.
        for (int shown : new int[]{10, 12}) {
            // Arguments are first visible 0, visible count and total count, so the last row counts
            // as on screen.
            scroll.onScroll(list, 0, shown, shown);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(app.until(() -> list.getAdapter().getCount() == 12, 3000));
        }
        app.run(300);
        assertEquals(2, calls[0]);
    }
}
