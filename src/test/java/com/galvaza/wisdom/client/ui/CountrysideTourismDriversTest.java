/*
 * Exercises the home grid's drivers list and driver search, the tourist spots list, and the new
 * countryside screen with its four tabs and publish form, against a stub server started once for
 * the class. Each test reaches its screen through fromHome, which taps a home grid position and
 * takes the screen that starts. tab finds a countryside tab's list through the fragment manager,
 * and row and clickRow turn a data row index into the shown child view by accounting for headers
 * and scrolling. Server outages are made with AppStarter.stopServer and ended with serve. The
 * paging tests load extra drivers with serve(20, "drivers") and call serve(0) in finally, so later
 * tests get the usual data back.
 */
package com.galvaza.wisdom.client.ui;

import static com.galvaza.wisdom.AppStarter.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.fragment.AgriculturalTouristFragment;
import com.galvaza.wisdom.client.fragment.AgriculturalTradeFragment;
import com.galvaza.wisdom.client.fragment.AgricultureKnowledgeFragment;
import com.galvaza.wisdom.client.fragment.LaborInformationFragment;
import com.galvaza.wisdom.client.model.CityEntity;
import com.galvaza.wisdom.client.model.Driver;
import com.galvaza.wisdom.client.model.NewCountrySide;
import com.galvaza.wisdom.client.widget.select.SelectBar;
import com.galvaza.wisdom.client.widget.searchbar.SearchBarView;
import com.galvaza.wisdom.server.StubServer;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Jobs B4, B5, B14, B15, B16: drivers, driver search, local tourism, new countryside browse and publish. */
@RunWith(RobolectricTestRunner.class)
public class CountrysideTourismDriversTest {

    /**
     * The rule gives each test its own app, while startServer below runs once before all tests of
     * the class.
     */
    @Rule
    public final AppStarter app = new AppStarter();

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    @Test
    public void newCountrysideTabsListTheirPostsAndOpenTheirDetails() throws Exception {
        // Home grid position 9 opens the new countryside list, here as a guest.
        Activity list = fromHome(app.startAsGuest(), 9);
        app.run(2000);
        // Each tab is checked for one known post title taken from its list's visible texts.
        assertTrue(texts(tab(list, AgricultureKnowledgeFragment.class)).contains("柑橘春季施肥要点"));
        assertTrue(texts(tab(list, LaborInformationFragment.class)).contains("【招聘】招聘茶园采茶工"));
        assertTrue(texts(tab(list, AgriculturalTouristFragment.class)).contains("梅湾湖农家乐"));
        assertTrue(texts(tab(list, AgriculturalTradeFragment.class)).contains("【供应】供应不知火柑橘"));
        // a recycled row bound to a post with no pictures shows the default one, not the last post's
        ListView tourist = (ListView) tab(list, AgriculturalTouristFragment.class);
        // The first data row's view is used as if recycled: it is marked red, then the same post
        // is rebound with no images, and the adapter has to put the default drawable back.
        View shown = row(tourist, 0);
        ((ImageView) shown.findViewById(R.id.imv_product)).setImageDrawable(new ColorDrawable(Color.RED));
        ((NewCountrySide) tourist.getItemAtPosition(tourist.getHeaderViewsCount())).images = null;
        // Passing the shown row as the convert view makes the adapter reuse that view instead of
        // inflating a new one.
        tourist.getAdapter().getView(tourist.getHeaderViewsCount(), shown, tourist);
        assertEquals(R.drawable.photo_default, shadowOf(((ImageView) shown.findViewById(R.id.imv_product)).getDrawable()).getCreatedFromResId());

        // A knowledge post opens the web detail screen, with the post's page address in the extra.
        clickRow(tab(list, AgricultureKnowledgeFragment.class), 0);
        Intent web = app.run(500);
        assertEquals(WebDetailActivty.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("extra").endsWith("page/knowledge/k1"));

        // A trade post opens a native detail screen that shows the title and the 地址 prefix before
        // the address.
        clickRow(tab(list, AgriculturalTradeFragment.class), 0);
        Activity detail = app.next(500);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("供应不知火柑橘", "地址：双桥镇")));
        // The big image starts the preview with the post's image list, and the call button dials
        // the post's phone.
        detail.findViewById(R.id.imv_big_image).performClick();
        Intent preview = app.run(100);
        assertEquals(LocalBusinessImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("imageList").get(0).endsWith("img/v2.png"));
        detail.findViewById(R.id.imv_btn_call).performClick();
        assertEquals("tel:13800000001", app.run(100).getDataString());
    }

    @Test
    public void aCountrysidePostWhosePhotoListStartsWithANullEntryOpens() throws Exception {
        // The post is built by Gson from JSON whose image list begins with null, so the preview's
        // first image can only be the second entry, v9.
        NewCountrySide side = new Gson().fromJson("{\"title\": \"供应土鸡蛋\", \"address\": \"城区\", "
                + "\"images\": [null, {\"url\": \"http://127.0.0.1/img/v9.png\"}]}", NewCountrySide.class);
        // The detail screen is started directly, with the post as its extra.
        Activity detail = app.start(new Intent(context(), NewCountrySideDetailActivity.class).putExtra("NewCountrySide", side));
        assertTrue(texts(detail).containsAll(Arrays.asList("供应土鸡蛋", "地址：城区")));
        detail.findViewById(R.id.imv_big_image).performClick();
        assertTrue(app.run(100).getStringArrayListExtra("imageList").get(0).endsWith("img/v9.png"));
    }

    @Test
    public void inHongyaTheListsPageAgainAfterAPullAndABareBannerOpensNothing() throws Exception {
        // i / 11 + 1 gives type 1 for i 0–10, type 2 for 11–21 and type 3 for 22–32, so each of
        // these three tabs gets 11 posts: a page of 10 and one more.
        for (int i = 0; i < 33; i++) { // 洪雅 gets two pages each of labour (1), trade (2) and tourism (3) posts
            AppStarter.post("village/base/save", "governmentId", "8a10d4c44d740536014d74066fc60003", "type", String.valueOf(i / 11 + 1),
                    "category", "1", "title", "止戈" + i, "content", "x", "userName", "陈先生", "tel", "13800000005", "address", "止戈镇");
        }
        Activity main = app.startAsGuest();
        app.run(2000);
        main.findViewById(R.id.btn_title).performClick();
        // The title button opens the town picker, and its list is taken from the latest popup
        // window.
        ListView towns = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        // 洪雅 may be first or second in the town list, so its position is read from the adapter
        // before the click.
        int hongya = ((CityEntity) towns.getItemAtPosition(0)).name.equals("洪雅") ? 0 : 1;
        towns.performItemClick(towns.getChildAt(hongya), hongya, hongya);
        Activity list = fromHome(main, 9);
        app.run(2000);
        // 洪雅's banners have none for 新农村: the banner row is bare, and a tap on it opens nothing
        ListView knowledge = (ListView) tab(list, AgricultureKnowledgeFragment.class);
        // Its one header is the banner row, and with no banners for 新农村 a tap on it starts
        // nothing.
        assertEquals(1, knowledge.getHeaderViewsCount());
        knowledge.performItemClick(knowledge.getChildAt(0), 0, 0);
        assertNull(app.run(100));
        // Pager pages 1 to 3 hold these tabs in this order, hence the setCurrentItem(i + 1) below.
        List<Class<? extends Fragment>> tabs = List.of(LaborInformationFragment.class, AgriculturalTradeFragment.class, AgriculturalTouristFragment.class);
        for (int i = 0; i < tabs.size(); i++) {
            ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(i + 1);
            ListView lv = (ListView) tab(list, tabs.get(i));
            // 11 rows at the end means both pages arrived: the 10 of the first and the 1 of the
            // second.
            assertEquals(11, app.rowsAtTheEnd(lv));
            lv.setSelection(0); // a pull starts at the top
            app.run(300);
            // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
            // reflection and called as a pull would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(lv.getParent())).onRefresh();
            app.run(1000);
            // After the refresh only the first page of 10 is left; headers and footers are taken
            // out of the count.
            assertEquals(10, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
            // Paging has to work again after the refresh reset; the message names the tab that
            // fails.
            assertEquals("after the pull, " + tabs.get(i).getSimpleName(), 11, app.rowsAtTheEnd(lv));
        }
    }

    @Test
    public void touristPostIsPublishedWithTheDeviceLocation() throws Exception {
        // The fix is fed to the location service before the publish form opens, and the published
        // post is expected to carry 103.49,30.02.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(103.49);
        fix.setLatitude(30.02);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Activity list = fromHome(app.startLoggedIn("13800000001", "123456"), 9);
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(3);
        // On pager page 3, the tourism tab, the right title button opens the publish form for
        // tourism.
        list.findViewById(R.id.btn_right).performClick();
        Activity publish = app.next(500);
        assertEquals("新农村旅游", ((TextView) publish.findViewById(R.id.tv_title)).getText().toString());
        // The tourism form shows the feature field and hides the radio buttons that the trade form
        // uses.
        assertTrue(publish.findViewById(R.id.view_feature).isShown());
        assertFalse(publish.findViewById(R.id.view_radio_button).isShown());
        // The nano-time suffix keeps the title apart from posts saved by earlier tests, so the
        // later lookup finds this one.
        String title = "农家乐" + System.nanoTime();
        fill(publish, title, "采摘", "赵老板", "13800000009", "梅湾村");
        ((EditText) publish.findViewById(R.id.et_feature)).setText("湖景");
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        // a photo of an online album: its uri has no file path behind it, only its content
        Uri online = Uri.parse("content://media/external/images/media/online1");
        // A 60×40 PNG is registered as the content of a content uri that has no file path, and is
        // handed to the form as an album result.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context().getContentResolver()).registerInputStream(online, new ByteArrayInputStream(png.toByteArray()));
        ((NewCountrysidePublishActivity) publish).onActivityResult(NewCountrysidePublishActivity.ACTION_TYPE_ALBUM, Activity.RESULT_OK, new Intent().setData(online));
        GridView gallery = publish.findViewById(R.id.gallery_image);
        // The gallery starts with one cell and has two once the photo is in; it is polled every
        // 100 ms for up to 3 s.
        for (int i = 0; i < 30 && gallery.getCount() == 1; i++) {
            app.run(100);
        }
        assertEquals(2, gallery.getCount());
        // With the server down the first publish fails with 发布失败; serve(0) brings the server back
        // before the retry.
        AppStarter.stopServer();
        publish.findViewById(R.id.btn_publish).performClick();
        app.run(2000);
        AppStarter.serve(0);
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.btn_publish).performClick();
        app.run(3000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        // The stub server's saved village posts are searched for the unique title; the saved body
        // must hold an empty category and a path under files/.
        String saved = StubServer.last().saved("village").stream().filter(p -> p.contains(title)).findFirst().orElse("");
        assertTrue(saved, saved.contains("\"category\":\"\"") && saved.contains("files/"));

        // A fresh list shows the new post, and its location button passes the fix on as
        // longitude,latitude.
        View tourist = tab(app.start(new Intent(context(), NewCountrysideListActivity.class)), AgriculturalTouristFragment.class);
        app.run(2000);
        assertTrue(texts(tourist).contains(title));
        row(tourist, 0).findViewById(R.id.btn_location).performClick();
        assertEquals("103.49,30.02", app.run(100).getStringExtra("location"));
    }

    @Test
    public void publishChecksEachFieldAndSendsTheRadioChoice() throws Exception {
        // Pager page 2 is the trade tab, whose publish form offers a type choice.
        Activity list = fromHome(app.startLoggedIn("13800000001", "123456"), 9);
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(2);
        list.findViewById(R.id.btn_right).performClick();
        Activity publish = app.next(500);
        assertEquals("求购", ((RadioButton) publish.findViewById(R.id.rbtn_two)).getText().toString());
        String title = "收购核桃" + System.nanoTime();
        String[] values = {title, "现款", "王先生", "13800000008", "双桥镇"};
        // Pass i fills only the first i fields, so its toast names the first empty field; the
        // sixth pass fills all five and stops only at the unchecked agreement.
        String[] toasts = {"请输入标题", "请输入简介", "请输入联系人", "请输入联系电话", "请输入地址", "必须同意发布须知"};
        for (int i = 0; i < toasts.length; i++) {
            fill(publish, Arrays.copyOf(values, i));
            publish.findViewById(R.id.btn_publish).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Picking 求购 makes the list show the title with the 【求购】 prefix.
        publish.findViewById(R.id.rbtn_two).performClick();
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        publish.findViewById(R.id.btn_publish).performClick();
        app.run(3000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        View trade = tab(app.start(new Intent(context(), NewCountrysideListActivity.class)), AgriculturalTradeFragment.class);
        app.run(2000);
        assertTrue(texts(trade).contains("【求购】" + title));
    }

    @Test
    public void touristSpotsPageByThreeAndOpenTheirPagesAndCalls() throws Exception {
        // Home grid position 8 opens the tourist spots list, which loads three spots per page.
        Activity spots = fromHome(app.startAsGuest(), 8);
        app.run(2000);
        ListView lv = (ListView) spots.findViewById(R.id.listview_tourist);
        assertEquals(1, lv.getHeaderViewsCount());
        assertTrue(texts(lv).containsAll(Arrays.asList("大雅堂", "梅湾湖", "老峨山")));
        // With the server stopped, reaching the last row asks for the next page, and that request
        // fails.
        AppStarter.stopServer(); // the next page's request fails
        // getCount includes the header and the loading footer, so count − 2 is the last spot row.
        lv.setSelection(lv.getCount() - 2); // the last row, above the loading footer
        app.run(1500);
        AppStarter.serve(0);
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
        // Reaching the bottom again asks for the same page again, now with the server back.
        lv.setSelection(lv.getCount() - 2); // at the bottom again: the page is asked for again
        app.run(1500);
        lv.setSelection(lv.getCount() - 2);
        app.run(100);
        // One header, 4 spots and the footer: three on the first page and one on the second.
        assertEquals(1 + 4 + 1, lv.getCount());
        assertTrue(texts(lv).contains("幸福古村"));
        // The fourth spot has no phone, so calling only shows 暂无手机号码.
        row(lv, 3).findViewById(R.id.imv_call).performClick();
        assertEquals("暂无手机号码", ShadowToast.getTextOfLatestToast());

        lv.setSelection(0);
        app.run(100);
        row(lv, 0).findViewById(R.id.imv_call).performClick();
        assertEquals("tel:13800000031", app.run(100).getDataString());
        // Position 1 is the first spot, after the header.
        lv.performItemClick(row(lv, 0), 1, 0);
        assertTrue(app.run(100).getStringExtra("extra").endsWith("page/scenics/s1"));
    }

    @Test
    public void driversFilterByPlaceAndStateAndAreCalledAfterConfirming() throws Exception {
        // Home grid position 0 opens the drivers list, which a logged-in user may see.
        Activity horses = fromHome(app.startLoggedIn("13800000001", "123456"), 0);
        app.run(2000);
        ListView lv = (ListView) horses.findViewById(R.id.listview_local_business);
        assertTrue(texts(lv).containsAll(Arrays.asList("张师傅", "空闲", "刘师傅", "繁忙")));
        // a recycled row bound to a driver with no ad time shows none
        ((Driver) lv.getItemAtPosition(1)).adTime = null;
        lv.getAdapter().getView(1, row(lv, 0), lv);
        assertEquals("", ((TextView) row(lv, 0).findViewById(R.id.tv_adtime)).getText().toString());
        // Each select bar title must keep a positive width and height after its padding, or its
        // text would not show.
        for (View tab : ((SelectBar) horses.findViewById(R.id.select_bar)).getmItems()) { // each title has room to show
            TextView title = (TextView) tab;
            assertTrue(title.getText().toString(), title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight() > 0
                    && title.getHeight() - title.getTotalPaddingTop() - title.getTotalPaddingBottom() > 0);
        }

        // The first tab's second entry starts the POI search, and that screen is started here from
        // the recorded intent.
        pick((SelectBar) horses.findViewById(R.id.select_bar), 0, 1); // 其他位置
        Intent poiIntent = app.run(500);
        PoiKeywordSearchActivity poi = (PoiKeywordSearchActivity) app.start(poiIntent);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "双桥镇汽车站");
        place.setLongitude(103.56);
        place.setLatitude(30.07);
        // The geocoder answers with one address, so its line shows in the result list.
        shadowOf(poi.geocoder).setFromLocation(Arrays.asList(place));
        ((EditText) poi.findViewById(R.id.et_keyword)).setText("双桥");
        poi.findViewById(R.id.btn_search).performClick();
        app.run(200);
        ListView places = (ListView) poi.findViewById(R.id.lv_poi);
        assertTrue(texts(places).contains("双桥镇汽车站"));
        places.performItemClick(places.getChildAt(0), 0, 0);
        // The POI screen's result is handed back to the drivers screen under the same intent;
        // distances are then measured from the picked stop, and 刘师傅 comes first at 0m.
        shadowOf(horses).receiveResult(poiIntent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        app.run(2000);
        assertTrue(texts(row(lv, 0)).containsAll(Arrays.asList("刘师傅", "0m")));

        // The second tab's second entry keeps only free drivers.
        pick((SelectBar) horses.findViewById(R.id.select_bar), 1, 1); // 空闲
        app.run(2000);
        assertTrue(texts(lv).contains("张师傅"));
        assertFalse(texts(lv).contains("刘师傅"));
        // The ad area opens a dialog with the driver's ad text.
        row(lv, 0).findViewById(R.id.view_ad).performClick();
        assertEquals("城区随叫随到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(lv, 0).findViewById(R.id.view_call).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Calling first asks for confirmation with the driver's name, and only the positive button
        // starts ACTION_CALL.
        assertEquals("确定呼叫张师傅师傅吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent call = app.run(100);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000041", call.getDataString());
    }

    @Test
    public void driversPageOnAfterAFailedPageAndNotWithAPageOfAnEarlierFilter() throws Exception {
        // The server gets 20 extra drivers for this test, and finally puts the default back with
        // serve(0).
        AppStarter.serve(20, "drivers");
        try {
            Activity horses = fromHome(app.startLoggedIn("13800000001", "123456"), 0);
            app.run(2000);
            ListView lv = (ListView) horses.findViewById(R.id.listview_local_business);
            SelectBar bar = (SelectBar) horses.findViewById(R.id.select_bar);
            pick(bar, 1, 1); // 空闲: the 21 free drivers
            app.run(2000);
            // The first page of 10 drivers plus the loading footer.
            assertEquals(10 + 1, lv.getCount());
            lv.setSelection(lv.getCount() - 2);
            // Idling the main looper lets the scroll ask for the next page before that page's
            // reply is handled.
            shadowOf(Looper.getMainLooper()).idle(); // the next page is asked for
            // The car-type filter changes before that page arrives; the late page of the old
            // filter must not be added, so the list stays empty.
            pick(bar, 3, 2); // 面包车, which no free driver has, picked before that page comes
            app.run(2000);
            assertEquals("[]", texts(lv).toString());

            // Back to all car types, so the failed-page check starts from the full first page.
            pick(bar, 3, 0); // 全部车型
            app.run(2000);
            assertPagesOnAfterAFailedPage(lv);
        } finally {
            AppStarter.serve(0);
        }
    }

    @Test
    public void driversAreSearchedByPhone() throws Exception {
        fromHome(app.startLoggedIn("13800000001", "123456"), 0).findViewById(R.id.btn_search).performClick();
        Activity search = app.next(500);
        SearchBarView bar = (SearchBarView) search.findViewById(R.id.searchbar);
        // A search with an empty field only shows a toast.
        bar.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        bar.mSearchEdit.setText("13800000042");
        bar.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.run(2000);
        List<String> shown = texts(search.findViewById(R.id.listview_local_business));
        assertTrue(shown.contains("刘师傅"));
        assertFalse(shown.contains("张师傅"));
    }

    @Test
    public void driverSearchPagesOnAfterAOnePageSearchAndAfterAFailedPage() throws Exception {
        AppStarter.serve(20, "drivers");
        try {
            fromHome(app.startLoggedIn("13800000001", "123456"), 0).findViewById(R.id.btn_search).performClick();
            Activity search = app.next(500);
            ListView lv = (ListView) search.findViewById(R.id.listview_local_business);
            SearchBarView bar = (SearchBarView) search.findViewById(R.id.searchbar);
            bar.mSearchEdit.setText("13800000042");
            bar.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            app.run(2000);
            // The one match plus the loading footer.
            assertEquals(1 + 1, lv.getCount());
            bar.mSearchEdit.setText("13800000041"); // 张师傅 and his 20 copies
            bar.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            app.run(2000);
            assertPagesOnAfterAFailedPage(lv);
        } finally {
            AppStarter.serve(0);
        }
    }

    @Test
    public void guestIsAskedToLogInForDriversAndForPublishing() throws Exception {
        Activity main = app.startAsGuest();
        app.run(500);
        ((GridView) main.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        assertEquals("对不起，您还未登录，确定去登录吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, app.run(100));
        // The first prompt is dismissed, so the latest dialog checked next is the one from the
        // publish button.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fromHome(main, 9).findViewById(R.id.btn_right).performClick();
        assertEquals("对不起，您还未登录，确定去登录吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, app.run(100));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps a home grid item and follows the screen it starts. */
    private Activity fromHome(Activity main, int position) throws Exception {
        // Lets the home screen settle before the tap.
        app.run(500);
        ((GridView) main.findViewById(R.id.grid)).performItemClick(null, position, position);
        return app.next(1000);
    }


    /** The list view of a new countryside tab. */
    private static View tab(Activity list, Class<? extends Fragment> cls) {
        // The first fragment of the given class is used; every countryside tab keeps its list
        // under listview_knowledge.
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView().findViewById(R.id.listview_knowledge);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** The shown view of row i (headers not counted). */
    private static View row(View list, int i) {
        ListView lv = (ListView) list;
        // Children are numbered from the first visible position and headers come first; with one
        // header, row 2 and first visible 0, this is child 3.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    private static void clickRow(View list, int i) {
        ListView lv = (ListView) list;
        // The click position counts the headers, as the adapter's positions do.
        lv.performItemClick(row(lv, i), lv.getHeaderViewsCount() + i, 0);
    }

    /** Scrolls to the end of the list (the last row, above the loading footer) and lets the next page come. */
    /** The next page fails with the server down; with it back (21 drivers of 张师傅's kind), the list pages on to all of them. */
    private void assertPagesOnAfterAFailedPage(ListView lv) throws Exception {
        // The first scroll fails with the server down. With the 21 drivers served again, two more
        // scrolls fetch pages 2 and 3 (10 + 1), giving 21 rows plus the footer.
        AppStarter.stopServer();
        app.scrollToTheEnd(lv);
        AppStarter.serve(20, "drivers");
        app.scrollToTheEnd(lv);
        app.scrollToTheEnd(lv);
        assertEquals(21 + 1, lv.getCount());
    }

    /** Opens a filter tab and picks an entry of its popup. */
    private static void pick(SelectBar bar, int tab, int entry) {
        // getmItems holds the bar's tab views; a tab's click opens its popup, taken as the app's
        // latest popup window.
        bar.getmItems().get(tab).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, entry, entry);
    }

    private static void fill(Activity publish, String... values) {
        // Fields are filled in this order, and fields past the values given are set empty, so a
        // shorter call clears the later fields.
        int[] ids = {R.id.et_title, R.id.et_desc, R.id.et_contact, R.id.et_telno, R.id.et_address};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) publish.findViewById(ids[i])).setText(i < values.length ? values[i] : "");
        }
    }
}
