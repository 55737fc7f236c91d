/*
 * Robolectric tests cover the local business and entertainment sections, opened by tapping home
 * grid items 1 and 2, against the AppStarter test server. The helpers chain together: grid opens a
 * section, foodList and teaHouses open a category list from its menu, row and tapRow find a row by
 * its visible text, and search types into the search bar and collects the visible titles. Paging
 * tests switch the server between stopServer and serve(20, "merchants", "recreations"), and each
 * one calls serve(0) in a finally block so later tests get the default data back. Details, picture
 * albums, map, call, shop-site and coupon buttons are checked from the rows these helpers reach.
 */
package com.galvaza.wisdom.client.ui;

import static com.galvaza.wisdom.AppStarter.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.widget.searchbar.SearchBarView;
import com.galvaza.wisdom.stub.map.MapView;
import com.synwing.watching.app.platform.ui.app.widget.photoview.PhotoView;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Local businesses and entertainment venues (JOBS B6-B9), their map and call buttons (E5, E6) and coupon entries. */
@RunWith(RobolectricTestRunner.class)
public class LocalBusinessTest {

    /**
     * The rule supplies the harness each test uses to start the app, run the looper and pick up
     * started activities or intents.
     */
    @Rule
    public final AppStarter app = new AppStarter();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; the paging tests then switch what it serves.
        AppStarter.startServer();
    }

    @Test
    public void businessesByTypeOpenTheirDetailAlbumAndPictures() throws Exception {
        // The business home must list the recommended shop but not the one only reachable through
        // the food list.
        Activity home = grid(app.startAsGuest(), 1);
        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.contains("老街钵钵鸡") && !texts.contains("江边火锅"));
        // the banner of type "2" opens its link
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        banner.getChildAt(0).performClick();
        // Here app.run yields the started Intent, whose extra must be the banner's link.
        assertTrue(app.run(0).getStringExtra("extra").endsWith("page/news/spread1"));
        Activity detail = foodRow(home, "江边火锅");
        texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("鲜辣九宫格") && texts.contains("暂无营业状态")
                && texts.contains("11:00-23:00") && texts.contains("地址:滨河路9号") && texts.contains("江景火锅。"));
        // This business has no shop site, so its shop view is not shown.
        assertFalse(detail.findViewById(R.id.view_shop).isShown());
        detail.findViewById(R.id.imv_big_image).performClick();
        // The album holds two fragments, environment then goods, each with a grid; 500 ms lets
        // both fill.
        FragmentActivity album = (FragmentActivity) app.next(1000);
        app.run(500);
        GridView environment = album.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gv_main_grid);
        GridView goods = album.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.gv_main_grid);
        assertEquals(2, environment.getAdapter().getCount());
        assertEquals(1, goods.getAdapter().getCount());
        // Opening environment picture 1 must show 2/2 with its caption; paging back to 0 must show
        // 1/2.
        environment.performItemClick(null, 1, 1);
        Activity preview = app.next(1000);
        assertEquals("[2/2, 包间]", texts(preview).toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertEquals("[1/2, 江景大厅]", texts(preview).toString());
        PhotoView photo = preview.findViewById(R.id.view_pager).findViewById(R.id.photoview);
        // Tapping the photo must finish the preview.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(preview.isFinishing());
        // the goods tab skips the first service, which has no picture: the caption is the second one's
        goods.performItemClick(null, 0, 0);
        // The goods preview is started from the album's next started intent.
        preview = app.start(shadowOf(album).getNextStartedActivity());
        assertEquals("[菜单内容：毛肚, 菜单价格：¥28]", texts(preview).toString());
    }

    @Test
    public void businessesAreSearchedByKeywordAndWithinTheirType() throws Exception {
        Activity home = grid(app.startAsGuest(), 1);
        home.findViewById(R.id.btn_search).performClick();
        Activity search = app.next(1000);
        // An empty keyword gives a toast instead of a search.
        search(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The search from the section home spans all types; the one from the food list keeps only
        // food businesses.
        List<String> rows = search(search, "本地");
        assertTrue(rows.toString(), rows.contains("老街钵钵鸡") && rows.contains("惠民超市"));
        assertEquals("[]", search(search, "没有这家店").toString());
        Activity list = foodList(home);
        list.findViewById(R.id.btn_search).performClick();
        Activity inType = app.next(1000);
        // The in-type search screen names its type in its text.
        assertTrue(texts(inType).contains("搜索美食"));
        rows = search(inType, "本地");
        assertTrue(rows.toString(), rows.contains("老街钵钵鸡") && !rows.contains("惠民超市"));
    }

    @Test
    public void businessListsAndSearchesPageOnAfterAFailedPageAndEndAtAnEmptyOne() throws Exception {
        // With 20 copies served the food list reaches 22 rows and the searches 21, each after one
        // page that fails.
        AppStarter.serve(20, "merchants", "recreations");
        try {
            Activity home = grid(app.startAsGuest(), 1);
            Activity list = foodList(home);
            assertPagesOnAfterAFailedPage(list, 22);
            list.findViewById(R.id.btn_search).performClick();
            Activity inType = app.next(1000);
            search(inType, "钵钵鸡");
            assertPagesOnAfterAFailedPage(inType, 21);
            home.findViewById(R.id.btn_search).performClick();
            Activity search = app.start(shadowOf(home).getNextStartedActivity());
            // A search with no results must not show the loading text.
            search(search, "没有这家店");
            assertFalse(texts(search).contains("加载中..."));
            search(search, "钵钵鸡");
            assertPagesOnAfterAFailedPage(search, 21);
            // Searching again goes back to the first page of 10, which
            // assertAnEmptyPageEndsTheLoading requires.
            search(search, "钵钵鸡");
            assertAnEmptyPageEndsTheLoading(search);
        } finally {
            AppStarter.serve(0);
        }
    }

    @Test
    public void entertainmentVenuesAreListedByTypeAndSearched() throws Exception {
        Activity home = grid(app.startAsGuest(), 2);
        assertTrue(texts(home).contains("悠然茶楼"));
        // The KTV list must hold only KTV venues; tapping one opens its detail.
        home.findViewById(R.id.ktv_bar).performClick();
        Activity list = app.next(1000);
        app.run(2000);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("KTV酒吧") && texts.contains("星光KTV") && !texts.contains("悠然茶楼"));
        tapRow(list, "星光KTV");
        assertTrue(texts(app.next(1000)).contains("音响一流。"));
        // searched within its type: venues of that type only, by name
        list.findViewById(R.id.btn_search).performClick();
        Activity inType = app.start(shadowOf(list).getNextStartedActivity());
        // The in-type search matches names within KTV venues only, so the tea house keyword finds
        // nothing.
        assertEquals("[星光KTV]", search(inType, "星光").toString());
        assertEquals("[]", search(inType, "茶").toString());
        home.findViewById(R.id.btn_search).performClick();
        Activity search = app.start(shadowOf(home).getNextStartedActivity());
        List<String> rows = search(search, "茶");
        assertTrue(rows.toString(), rows.contains("悠然茶楼"));
        assertEquals("[]", search(search, "钵钵鸡").toString());
    }

    @Test
    public void venueListsStopSpinningWhenTheServerFailsAndPageOnAfterAFailedPage() throws Exception {
        AppStarter.serve(20, "merchants", "recreations");
        try {
            Activity home = grid(app.startAsGuest(), 2);
            // With the server stopped, opening a list must still end its refresh spinner.
            AppStarter.stopServer();
            home.findViewById(R.id.nice_foods).performClick();
            Activity failed = app.next(1000);
            app.run(2000);
            assertFalse(((SwipeRefreshLayout) failed.findViewById(R.id.swipe_container)).isRefreshing());
            AppStarter.serve(20, "merchants", "recreations");
            // Each teaHouses call opens a fresh list at its first page, once for the failed-page
            // check and once for the empty-page check.
            assertPagesOnAfterAFailedPage(teaHouses(home), 21);
            assertAnEmptyPageEndsTheLoading(teaHouses(home));
        } finally {
            AppStarter.serve(0);
        }
    }

    @Test
    public void aBusinessRowShowsItsPlaceOnTheMap() throws Exception {
        Activity list = foodList(grid(app.startAsGuest(), 1));
        row(list, "老街钵钵鸡").findViewById(R.id.btn_location).performClick();
        Activity map = app.next(1000);
        Canvas canvas = new Canvas();
        // Drawing the map onto a plain Canvas lets its shadow record one circle and two texts: the
        // address, then the coordinates.
        map.findViewById(R.id.map).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        assertEquals("老街12号", drawn.getDrawnTextEvent(0).text);
        assertEquals("103.531,30.042", drawn.getDrawnTextEvent(1).text);
    }

    @Test
    public void aBusinessRowDialsItsNumberOrSaysThereIsNone() throws Exception {
        Activity list = foodList(grid(app.startAsGuest(), 1));
        row(list, "老街钵钵鸡").findViewById(R.id.btn_phone).performClick();
        // A business with a number dials it at once with ACTION_CALL and a tel: URI; one without
        // shows a toast.
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000011", call.getDataString());
        row(list, "江边火锅").findViewById(R.id.btn_phone).performClick();
        assertEquals("暂无手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecommendedBusinessOpensItsShopSiteAndAsksAGuestToLogInForCoupons() throws Exception {
        Activity home = grid(app.startAsGuest(), 1);
        // On the section home tapRow uses the recommended list, lv_tuijian.
        tapRow(home, "老街钵钵鸡");
        Activity detail = app.next(1000);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("本地特色小吃  8.5折") && texts.contains("营业中"));
        // The shop view opens the web detail activity with the merchant's page as its extra.
        detail.findViewById(R.id.view_shop).performClick();
        Intent shop = app.run(0);
        assertEquals(LocalInfoWebDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getStringExtra("extra").endsWith("page/merchants/m1"));
        // As a guest the coupon button asks to log in first; confirming opens LoginActivity.
        detail.findViewById(R.id.imv_buy_coupon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还未登录，是否去登录"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = app.next(1000);
        assertEquals(LoginActivity.class, login.getClass());
        // logged in there, back on the detail the button opens the coupons
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Up to 5000 ms lets the login finish before the same detail's coupon button is tried
        // again.
        app.next(5000);
        detail.findViewById(R.id.imv_buy_coupon).performClick();
        assertEquals(BuyCouponListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserBuysCouponsFromAVenueDetail() throws Exception {
        Activity home = grid(app.startLoggedIn("13800000001", "123456"), 2);
        tapRow(home, "悠然茶楼");
        app.next(1000).findViewById(R.id.imv_buy_coupon).performClick();
        assertEquals(BuyCouponListActivity.class, app.next(1000).getClass());
    }

    /** Taps home grid item i; returns the screen it opens, loaded. */
    private Activity grid(Activity main, int i) throws Exception {
        // The first 2000 ms lets the main screen load before the grid item is tapped; then the
        // opened screen gets 2000 ms of its own.
        app.run(2000);
        ((GridView) main.findViewById(R.id.grid)).performItemClick(null, i, i);
        Activity screen = app.next(1000);
        app.run(2000);
        return screen;
    }

    /** The 美食 list, opened from the business home's menu. */
    private Activity foodList(Activity home) throws Exception {
        home.findViewById(R.id.nice_foods).performClick();
        Activity list = app.start(shadowOf(home).getNextStartedActivity());
        app.run(2000);
        return list;
    }

    /** The 茶楼棋牌 list, opened from the entertainment home's menu. */
    private Activity teaHouses(Activity home) throws Exception {
        // In the entertainment section the nice_foods menu entry opens the tea house list.
        home.findViewById(R.id.nice_foods).performClick();
        Activity list = app.start(shadowOf(home).getNextStartedActivity());
        app.run(2000);
        return list;
    }

    /** Scrolls to the end of the screen's list (the last row, above the loading footer) and lets the next page come. */
    private ListView toEnd(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.listview_local_business);
        // AppStarter's scrollToTheEnd scrolls the list and lets the next page arrive.
        app.scrollToTheEnd(list);
        return list;
    }

    /** The screen shows the first 10 of rows (20 copies served): the page the server fails comes on the next scroll, and the rest after it. */
    private void assertPagesOnAfterAFailedPage(Activity screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.listview_local_business);
        // A first page of 10 rows plus the footer.
        assertEquals(10 + 1, list.getCount());
        // The first scroll hits a stopped server and fails; the server comes back, the second
        // scroll loads the failed page and the third the rest, so 22 rows give 23 items.
        AppStarter.stopServer();
        toEnd(screen);
        AppStarter.serve(20, "merchants", "recreations");
        toEnd(screen);
        assertEquals(rows + 1, toEnd(screen).getCount());
    }

    /** The screen shows its first page of 10: a next page that comes back empty (the server's copies gone) ends the loading. */
    private void assertAnEmptyPageEndsTheLoading(Activity screen) throws Exception {
        // Once serve(0) has removed the copies, the next page comes back empty, and the loading
        // text must be gone.
        AppStarter.serve(0);
        assertFalse(texts(toEnd(screen)).contains("加载中..."));
    }

    /** The detail of the 美食 row titled title. */
    private Activity foodRow(Activity home, String title) throws Exception {
        Activity list = foodList(home);
        tapRow(list, title);
        return app.next(1000);
    }

    /** Searches keyword on a search screen; returns the rows' titles. */
    private List<String> search(Activity screen, String keyword) throws Exception {
        SearchBarView bar = screen.findViewById(R.id.searchbar);
        bar.mSearchEdit.setText(keyword);
        // The search bar's second child triggers the search; 2000 ms lets the results load.
        bar.getChildAt(1).performClick();
        app.run(2000);
        AbsListView list = screen.findViewById(R.id.listview_local_business);
        List<String> titles = new ArrayList<String>();
        // Only the visible children are read, and rows without a tv_title are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View row(Activity screen, String title) {
        // The recommended list is used when the screen has one, otherwise the business list.
        AbsListView list = screen.findViewById(screen.findViewById(R.id.lv_tuijian) != null ? R.id.lv_tuijian : R.id.listview_local_business);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every visible text so a missing row can be seen.
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    private static void tapRow(Activity screen, String title) {
        View row = row(screen, title);
        AbsListView list = (AbsListView) row.getParent();
        // Child indexes count from the first visible row, so it is added: with row 5 first
        // visible, child 2 is position 7.
        int i = list.indexOfChild(row) + list.getFirstVisiblePosition();
        list.performItemClick(row, i, i);
    }
}
