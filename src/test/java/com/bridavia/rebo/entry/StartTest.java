/*
 * Drives the app's start under Robolectric against a stub server. Each test launches the splash
 * through the shared AppDriver rule and then waits for the screen the splash should hand over to.
 * Two tests change the stub server's splash data or handler and put the old value back: one in a
 * finally block, the other through restore after the test. This leaves the shared server as it was
 * for the next test.
 */
package com.bridavia.rebo.entry;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.entry.splash.SplashActivity;
import com.bridavia.rebo.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.UserSession;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start: the splash with the server's data, then login-select or main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public final AppDriver app = new AppDriver();
    /**
     * Holds the splash handler that serverErrorMovesOn replaced; it stays null in the other tests,
     * so restore then leaves the handler alone.
     */
    private StubServer.Service splash;

    @After
    public void restore() {
        // Drops any login a test made, so savedLoginGoesToMain's user cannot send a later test's
        // splash to the main screen.
        UserSession.getInstance().clearUser();
        if (splash != null) {
            app.server.put("User.GetSplashScreen", splash);
        }
    }

    private SplashActivity splash() {
        return app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @Test
    public void splashShowsServerPictureAndCountdownThenLoginSelect() {
        SplashActivity splash = splash();
        TextView countdown = splash.findViewById(R.id.tv_time_down);
        assertTrue(app.until(() -> countdown.isShown() && countdown.length() > 0, 5000));
        // The first countdown value is expected to be 3, formatted through start_sec exactly as
        // the app formats it.
        assertEquals(String.format(splash.getString(R.string.start_sec), 3), countdown.getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.img_splash)).getDrawable());
        assertNotNull(app.reach(LiveLoginSelectActivity.class, 6000));
    }

    @Test
    public void savedLoginGoesToMain() {
        app.login(10005);
        // The session is initialised after the login is stored, so the splash finds a saved user
        // when it decides where to go.
        UserSession.getInstance().init();
        splash();
        assertNotNull(app.reach(MainActivity.class, 8000));
    }

    @Test
    public void splashWithDecimalShowTimeMovesOn() {
        // put hands back the previous showTime, kept so the finally block can restore it even when
        // the assertion fails.
        Object showTime = app.server.state.splash.put("showTime", "1.5");
        try {
            splash();
            assertNotNull(app.reach(LiveLoginSelectActivity.class, 6000));
        } finally {
            app.server.state.splash.put("showTime", showTime);
        }
    }

    @Test
    public void serverErrorMovesOn() {
        // The replaced handler is kept in the field so restore can reinstate it; a 500 from the
        // splash call must still lead on to login-select.
        splash = app.server.put("User.GetSplashScreen", r -> {
            throw new StubServer.Fail(500, "down");
        });
        splash();
        assertNotNull(app.reach(LiveLoginSelectActivity.class, 4000));
    }
}
