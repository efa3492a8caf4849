package com.bridavia.rebo;

import android.app.Activity;
import android.content.Intent;

import com.bridavia.rebo.entry.splash.SplashActivity;

import org.junit.Test;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the stub server and the launcher activity on Robolectric with
 * the real application, follows each activity the app starts and prints its name and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        AppDriver app = new AppDriver();
        Activity screen = app.launch(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        while (screen != null) {
            System.out.println("== " + screen.getClass().getName());
            List<String> shown = null;
            Activity next = null;
            // Prints the screen's texts each time they change, until it starts another one or
            // stays as it is for eight seconds.
            for (long waited = 0; next == null && waited < 8000; waited += 100) {
                if (!AppDriver.texts(screen).equals(shown)) {
                    shown = AppDriver.texts(screen);
                    System.out.println("   " + String.join(" | ", shown));
                }
                app.run(100);
                next = app.follow();
            }
            screen = next;
        }
    }
}
