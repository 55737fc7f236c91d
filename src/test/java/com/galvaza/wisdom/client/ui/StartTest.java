/*
 * Follows a first launch from the welcome screen through the guide and login into the main tabs as
 * a guest. It checks each screen's class, that the first-start flag is cleared, and that the tab
 * host has four tabs.
 */
package com.galvaza.wisdom.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TabHost;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    @Test
    public void firstStartGoesThroughGuideAndLoginToTheMainTabsAsGuest() throws Exception {
        AppStarter app = new AppStarter();
        assertEquals(WelcomeActivity.class, app.launch().getClass());
        // The welcome screen moves on by itself; up to eight seconds are run before the guide is
        // expected.
        Activity guide = app.start(app.run(8000));
        assertEquals(GuideActivity.class, guide.getClass());
        guide.findViewById(R.id.btn_start).performClick();
        Activity login = app.start(app.run(1000));
        assertEquals(LoginActivity.class, login.getClass());
        // The default passed is true, so reading false shows the flag was written as false.
        assertFalse(login.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
        login.findViewById(R.id.btn_guider).performClick();
        Activity main = app.start(app.run(1000));
        assertEquals(MainTabActivity.class, main.getClass());
        assertEquals(4, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
    }
}
