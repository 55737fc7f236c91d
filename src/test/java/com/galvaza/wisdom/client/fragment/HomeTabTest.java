/*
 * Drives the main screen end to end through the AppStarter rule, against the server that
 * startServer starts once for the class. Tests start as a guest and call app.run, which advances
 * the app and returns the intent that was started. They then read views: the title names the
 * current county, the weather button passes it on, and the 本地资讯 pages hold ListViews of News.
 * Helpers fetch a channel's list from the pager adapter, collect the News titles, pick a county
 * from the title drop-down, and scroll a list to its end so its next page loads.
 */
package com.galvaza.wisdom.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.model.CityEntity;
import com.galvaza.wisdom.client.model.News;
import com.galvaza.wisdom.client.ui.*;
import com.galvaza.wisdom.client.utils.WeatherUtil;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home tab (city, banner, grid), weather and the 本地资讯 tab, from the app's start as a guest. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public final AppStarter app = new AppStarter();

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The list of the 本地资讯 channel at position i (新闻, 政府公告, 本地故事, 推广). */
    private static ListView channel(Activity main, int i) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Asks the adapter for the fragment at position i rather than swiping the pager to it, so
        // any channel can be read from the current page.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return (ListView) f.getView().findViewById(R.id.listview_local_business);
    }

    /** The titles of the news rows the list holds. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Skips header rows and any row that is not a News, so a header does not shift or pad
            // the result.
            if (list.getItemAtPosition(i) instanceof News) {
                out.add(((News) list.getItemAtPosition(i)).title);
            }
        }
        return out;
    }

    /** Taps the title and picks the county of that name in the drop-down list; returns the drop-down. */
    private PopupWindow pick(Activity main, String name) throws Exception {
        // Lets the home tab settle before the title button is tapped.
        app.run(300);
        main.findViewById(R.id.btn_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView counties = (ListView) popup.getContentView().findViewById(R.id.lv_list);
        // Only the first two counties are considered: index 0 if its name matches, otherwise index
        // 1.
        int i = ((CityEntity) counties.getItemAtPosition(0)).name.equals(name) ? 0 : 1;
        counties.performItemClick(counties.getChildAt(i), i, i);
        app.run(1000);
        return popup;
    }

    /** Scrolls the list to its end, where the next page loads; returns the titles it then holds. */
    private List<String> scrollToEnd(ListView list) throws Exception {
        // Count minus two puts the list's last rows on screen, and the one-second run gives the
        // next page's reply time to arrive.
        list.setSelection(list.getCount() - 2);
        app.run(1000);
        return titles(list);
    }

    @Test
    public void theNearestCountyIsTakenAndAPickedOneStaysAndReloadsTheNews() throws Exception {
        // the device stands near 洪雅, the second county of the list
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.91);
        fix.setLongitude(103.36);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known GPS fix is what the app reads at start to choose the nearest county, 洪雅
        // in this test.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity main = app.startAsGuest();
        app.run(2000);
        assertEquals("洪雅智慧通", title(main));
        main.findViewById(R.id.btn_tianqi).performClick();
        // The weather screen receives the current county as the "cityName" extra.
        assertEquals("洪雅", app.run(300).getStringExtra("cityName"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.infinite_anim_circle).getVisibility());
        // Once home has loaded, the banner is visible and the mask over it is gone.
        assertEquals(View.GONE, main.findViewById(R.id.iv_mask).getVisibility());
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        app.run(1000);
        assertTrue(titles(channel(main, 0)).contains("洪雅瓦屋山迎来春雪"));

        tabs.setCurrentTab(0);
        app.run(300);
        main.findViewById(R.id.btn_title).performClick();
        // Closing the drop-down without a pick must restore the window alpha to 1, undoing the
        // dimming applied while it was open.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // as a touch outside or back does
        assertEquals("the screen is no longer dimmed", 1f, main.getWindow().getAttributes().alpha, 0f);
        // pick returns the drop-down, which must have closed itself once a county was chosen.
        assertFalse(pick(main, "丹棱").isShowing());
        assertEquals("丹棱智慧通", title(main));

        tabs.setCurrentTab(1);
        app.run(1000);
        ListView news = channel(main, 0);
        List<String> shown = titles(news);
        assertFalse(shown.contains("洪雅瓦屋山迎来春雪"));
        // Each 丹棱 title appears exactly once, so the reload after the county change replaces the
        // list instead of appending to it.
        assertEquals(1, Collections.frequency(shown, "丹棱不知火柑橘开园采摘"));
        assertEquals(1, Collections.frequency(shown, "县城新增两条公交线路"));
        // Still a single header after the reload, so reloading adds no second banner header.
        assertEquals(1, news.getHeaderViewsCount());
        tabs.setCurrentTab(0);
        app.run(300);
        assertEquals("丹棱智慧通", title(main));
    }

    @Test
    public void theHomeBannerAndEachGridCellOpenTheirScreens() throws Exception {
        Activity main = app.startAsGuest();
        app.run(2000);
        // The banner view's first child is its pager, and clicking the pager's first page opens a
        // web detail screen for news1.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDetailActivty.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("extra").endsWith("page/news/news1"));

        Class<?>[] screens = {LoginActivity.class, LocalBusinessActivity.class, EntertainmentActivity.class,
                LocalInfoBarActivity.class, DeliciousStreetActivity.class, ShoppingMallActivity.class,
                AgricultureProductMarketActivity.class, VisitingServiceActivity.class, TouristSpotActivity.class,
                NewCountrysideListActivity.class, UsedMarketActivity.class, PublicServiceActivity.class,
                UniversalQueryActivity.class, SmartHomeActivity.class, LocalBankListActivity.class, BigLifeActivity.class};
        GridView grid = (GridView) main.findViewById(R.id.grid);
        // Sixteen cells, matching the sixteen screens listed above in grid order.
        assertEquals(16, grid.getCount());
        for (int i = 15; i >= 0; i--) { // the login prompt's 确定 closes the tabs: cell 0 goes last
            grid.performItemClick(grid.getChildAt(i), i, i);
            if (i == 0) {
                // Only cell 0 asks a guest to log in, and confirming that prompt leads to
                // LoginActivity, the first entry of screens.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("对不起，您还未登录，确定去登录吗?", shadowOf(dialog).getMessage().toString());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Intent intent = app.run(300);
            assertNotNull("cell " + i, intent);
            assertEquals("cell " + i, screens[i].getName(), intent.getComponent().getClassName());
            // Builds each opened screen from the intent it received and takes it through its
            // lifecycle, so a screen that cannot start from what the grid passes fails here.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().pause().stop().destroy();
        }
    }

    @Test
    public void theWeatherButtonShowsTheForecastOfTheCurrentCity() throws Exception {
        Activity main = app.startAsGuest();
        app.run(2000);
        assertEquals("丹棱智慧通", title(main));
        main.findViewById(R.id.btn_tianqi).performClick();
        Activity weather = app.next(500);
        app.run(1500);
        List<String> shown = AppStarter.texts(weather);
        // The forecast list holds three days, read from the server's weather reply for 丹棱.
        assertTrue(shown.toString(), shown.containsAll(List.of("丹棱天气", "晴  18~8℃", "星期三", "多云", "星期五", "13~7℃")));
        assertEquals(3, ((ListView) weather.findViewById(R.id.lv_weather)).getCount());
        // WeatherUtil's mapping from weather descriptions to drawables is checked directly here,
        // not through the screen.
        assertEquals(R.drawable.w9, WeatherUtil.getWeatherIconSmall("雷阵雨"));
        // a range marker only after the change marker: the part before it is taken
        assertEquals(WeatherUtil.getWeatherIcon("多云"), WeatherUtil.getIcon("多云转小到中雨"));
        assertEquals(WeatherUtil.getWeatherImg("多云"), WeatherUtil.getImg("多云转小到中雨"));
    }

    @Test
    public void newsChannelsListTheirItemsTenAtATimeAndOpenThem() throws Exception {
        Activity main = app.startAsGuest();
        app.run(2000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        app.run(1500);
        ListView news = channel(main, 0);
        assertEquals(1, news.getHeaderViewsCount());
        assertTrue(titles(news).containsAll(List.of("丹棱不知火柑橘开园采摘", "县城新增两条公交线路")));
        // Channels 1 and 2 load their own lists as well, each with its own item.
        assertTrue(titles(channel(main, 1)).contains("关于春季森林防火的通告"));
        assertTrue(titles(channel(main, 2)).contains("老街上的竹编手艺人"));
        int row = news.getHeaderViewsCount();
        // The first row after the header opens LocalInfoWebDetailActivity with the news page URL.
        news.performItemClick(news.getChildAt(row), row, row);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalInfoWebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("extra").endsWith("page/news/news1"));

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        ListView spread = channel(main, 3);
        // A page holds ten rows, so the first load of the 推广 channel shows ten and scrolling to
        // the end adds an eleventh.
        assertEquals(10, titles(spread).size());
        List<String> two = scrollToEnd(spread);
        assertEquals(11, two.size());
        assertEquals("便民推广11", two.get(10));
        spread.setSelection(0);
        app.run(300);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) spread.getParent()).findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private field mListener, and reflection
        // lets the test fire a pull-to-refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        app.run(1000);
        // A refresh drops the second page and leaves only the first ten rows.
        assertEquals(10, titles(spread).size());
        // a city picked after paging lists its first page again
        assertEquals(11, scrollToEnd(spread).size());
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        pick(main, "丹棱");
        tabs.setCurrentTab(1);
        app.run(500);
        // Checks that the first row after the pick is the start of page one.
        assertEquals("智慧通上线啦", titles(spread).get(0));
    }
}

