package com.galvaza.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvaza.wisdom.client.ui.GuideActivity;
import com.galvaza.wisdom.client.ui.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start command (see README): the app started from its launcher as a device starts it, against
 * the backend replacement. Prints each screen reached (activity and visible texts) and saves its
 * screenshot to target/screens/. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("backend replacement: " + AppStarter.startServer());
    }

    @Test
    public void start() throws Exception {
        AppStarter app = new AppStarter();
        Activity screen = app.launch();
        for (int n = 1; screen != null; n++) {
            // The user's part: the guide's start button, then browsing as a guest.
            int action = screen instanceof GuideActivity ? R.id.btn_start
                    : screen instanceof LoginActivity ? R.id.btn_guider : 0;
            Intent next = app.run(action != 0 ? 2000 : 8000);
            List<String> texts = AppStarter.texts(screen);
            String name = screen.getClass().getSimpleName();
            System.out.println("screen " + n + ": " + name + " " + texts);
            AppStarter.screenshot(screen, new File("target/screens/" + n + "-" + name + ".png"));
            if (next == null && action != 0) {
                View view = screen.findViewById(action);
                System.out.println("  click " + view.getResources().getResourceEntryName(action));
                view.performClick();
                next = app.run(2000);
            }
            screen = next == null ? null : app.start(next);
        }
    }
}
