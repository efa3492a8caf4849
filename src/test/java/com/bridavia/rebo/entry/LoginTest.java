/*
 * Robolectric tests of the login flow, run through AppDriver against the shared StubServer. Each
 * test launches a screen, types into its fields and taps views. It then waits with until or reach
 * for a text or a screen to appear, and finally checks UserSession and the server's State. The
 * AppDriver rule closes the screens after each test. restore clears the saved login and puts back
 * the server's user.userlogin handler if a test replaced it, so neither a session nor a broken
 * service leaks into the next test.
 */
package com.bridavia.rebo.entry;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.entry.login.LoginActivity;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.entry.splash.SplashActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.user.me.detail.MyInfoDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import session.UserSession;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login-select screen, third-party login and phone login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit needs this public field annotated with Rule so it can wrap each test and close its
     * screens afterwards.
     */
    @Rule public final AppDriver app = new AppDriver();
    /**
     * Stays null unless a test swaps the login service. It then holds the handler that put
     * returned.
     */
    private StubServer.Service login;

    @After
    public void restore() {
        UserSession.getInstance().clearUser();
        if (login != null) {
            app.server.put("user.userlogin", login);
        }
    }

    /**
     * Opens LoginActivity directly, skipping splash and login-select, and fills both fields
     * without tapping anything.
     */
    private LoginActivity phoneLogin(String phone, String code) {
        LoginActivity screen = app.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) screen.findViewById(R.id.et_loginphone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_logincode)).setText(code);
        return screen;
    }

    private boolean shows(LoginActivity screen, String text) {
        // Polls for up to 3000 ms of real time, because the reply arrives from a network thread.
        return app.until(() -> AppDriver.texts(screen).contains(text), 3000);
    }

    @Test
    public void phoneLoginFromStartReachesMain() {
        app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash screen may wait before it moves on, hence the longer 6000 ms allowance.
        app.click(app.reach(LiveLoginSelectActivity.class, 6000), R.id.iv_mblogin);
        LoginActivity screen = app.reach(LoginActivity.class, 2000);
        ((EditText) screen.findViewById(R.id.et_loginphone)).setText("13800000001");
        app.click(screen, R.id.btn_phone_login_send_code);
        TextView send = screen.findViewById(R.id.btn_phone_login_send_code);
        // Once the code is sent, the button shows the countdown text formatted with 59 and stops
        // being clickable.
        assertTrue(app.until(() -> send.getText().toString().equals(screen.getString(R.string.login_has_send, 59)), 4000));
        assertFalse(send.isClickable());
        ((EditText) screen.findViewById(R.id.et_logincode)).setText(app.server.state.codes.get("13800000001"));
        app.click(screen, R.id.btn_dologin);
        assertNotNull(app.reach(MainActivity.class, 5000));
        // Expects the server state to map 13800000001 to uid 10005.
        assertEquals(10005, UserSession.getInstance().getUid());
    }

    @Test
    public void thirdPartyLoginReachesMain() {
        LiveLoginSelectActivity select = app.launch(LiveLoginSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveLoginSelectActivity.class));
        app.click(select, R.id.iv_qqlogin);
        assertNotNull(app.reach(MainActivity.class, 5000));
        State.User user = app.server.state.userByToken(UserSession.getInstance().getToken());
        assertEquals(user.id, UserSession.getInstance().getUid());
        // The openid prefix shows which platform's button created the login.
        assertTrue(user.openid.startsWith("qq:"));
    }

    @Test
    public void wrongCodeStaysWithMessage() {
        // No code was requested for this number, so 12345 cannot match a code on the server.
        LoginActivity screen = phoneLogin("13800000002", "12345");
        app.click(screen, R.id.btn_dologin);
        assertTrue(shows(screen, "wrong code"));
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLogin());
    }

    @Test
    public void emptyOrMalformedNumberRefused() {
        LoginActivity screen = phoneLogin("", "");
        app.click(screen, R.id.btn_phone_login_send_code);
        assertTrue(shows(screen, screen.getString(R.string.plasecheckyounumiscorrect)));
        EditText phone = screen.findViewById(R.id.et_loginphone);
        phone.setText("1380000");
        // A too-short number is refused before any request: the error is set on the field and no
        // loading dialog appears.
        app.click(screen, R.id.btn_dologin);
        assertEquals(screen.getString(R.string.login_right_phone), String.valueOf(phone.getError()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void networkErrorClosesLoading() {
        // The replacement handler throws on every request, so the client sees a failed call.
        login = app.server.put("user.userlogin", r -> {
            throw new IllegalStateException("connection dropped");
        });
        LoginActivity screen = phoneLogin("13800000002", "1234");
        app.click(screen, R.id.btn_dologin);
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() != null, 2000));
        // The failure must dismiss the loading dialog while the login screen stays open.
        assertTrue(app.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void newNumberCreatesUserAndOpensMyInfo() {
        LoginActivity screen = phoneLogin("13900000077", "");
        app.click(screen, R.id.btn_phone_login_send_code);
        // Waits until the server has recorded a code, because the send request runs off the main
        // thread.
        assertTrue(app.until(() -> app.server.state.codes.containsKey("13900000077"), 4000));
        ((EditText) screen.findViewById(R.id.et_logincode)).setText(app.server.state.codes.get("13900000077"));
        app.click(screen, R.id.btn_dologin);
        assertNotNull(app.reach(MyInfoDetailActivity.class, 5000));
        // The account created for the new number has that number as its login.
        assertEquals("13900000077", app.server.state.user(UserSession.getInstance().getUid()).login);
    }

    @Test
    public void backFromPhoneLoginReturnsToSelect() {
        LoginActivity screen = phoneLogin("", "");
        app.click(screen, R.id.ivPhoneLoginBack);
        // Back finishes the screen at once, and the select screen is the next activity started.
        assertTrue(screen.isFinishing());
        assertNotNull(app.reach(LiveLoginSelectActivity.class, 2000));
    }
}
