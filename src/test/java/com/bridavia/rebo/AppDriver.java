package com.bridavia.rebo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.utils.AppSettings;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import session.UserSession;
import stubserver.State;
import stubserver.StubServer;

/**
 * Test helper: runs the app on its host, Robolectric, against the in-process stub server. As a test
 * rule it ends the test's screens after the test, so their late replies drop and their rooms are left.
 */
public final class AppDriver implements TestRule {
    public final StubServer server = StubServer.shared();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public AppDriver() {
        // A ButterKnife tap turns taps off until the main looper runs its re-enable; the host
        // drops that runnable when a test ends right after a tap, so each test turns taps back on.
        // The app's double-tap guard (AppSettings.isFastClick) keeps the real time of the last tap:
        // a new test is a new user's first tap.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field lastClick = AppSettings.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a login of the server's user uid, as the app saves it after logging in. */
    public UserBean login(int uid) {
        State.User u = server.state.user(uid);
        UserBean bean = new UserBean();
        bean.setId(uid);
        bean.setToken(server.state.issueToken(u));
        bean.setUser_nicename(u.nicename);
        bean.setAvatar(server.state.abs(u.avatar));
        UserSession.getInstance().saveUser(bean);
        return bean;
    }

    /** Creates, starts and resumes an activity, as the system does for an intent. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** As launch, giving the controller, for a test that ends the screen itself. */
    public <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        screens.add(screen);
        return screen.setup();
    }

    /** After the test, destroys its screens still alive, newest first, as the system would. */
    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    for (int i = screens.size() - 1; i >= 0; i--) {
                        screens.get(i).close();
                    }
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                }
            }
        };
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public Activity follow() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the activity's view id, then lets the main looper run (ButterKnife re-enables taps there). */
    public void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        step();
    }

    /** Lets the main looper's clock run while background threads (network) get real time. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 20) {
            step();
        }
    }

    /**
     * Runs until cond holds; false when it still does not after timeoutMillis of real time (the
     * network's), while the looper's clock runs at least as fast.
     */
    public boolean until(BooleanSupplier cond, long timeoutMillis) {
        for (long end = System.currentTimeMillis() + timeoutMillis; System.currentTimeMillis() < end; ) {
            if (cond.getAsBoolean()) {
                return true;
            }
            step();
        }
        return cond.getAsBoolean();
    }

    /** Follows started activities until one of class cls is up; null when none comes. */
    public <T extends Activity> T reach(Class<T> cls, long timeoutMillis) {
        Activity[] current = {null};
        until(() -> (current[0] = follow()) != null && cls.isInstance(current[0]), timeoutMillis);
        return cls.isInstance(current[0]) ? cls.cast(current[0]) : null;
    }

    private static void step() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the views on screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
