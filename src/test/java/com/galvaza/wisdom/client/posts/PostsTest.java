/*
 * Covers three posting features end to end against the server AppStarter runs: the info bar from
 * home grid cell 3, the used market from cell 10, and the natives meet on the third main tab. Each
 * test logs in or starts as a guest, then browses a category's list and a detail screen, or fills
 * and publishes a form. Shared helpers find pager pages by their "type" argument, tap list items,
 * fill fields, assert the toast for each missing field, and simulate the photo picker. The nested
 * Media provider answers media-store queries so that a picked content uri resolves to a file. main
 * holds the tab screen and must be set by logIn or asGuest before any helper that starts from it.
 */
package com.galvaza.wisdom.client.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.model.CityEntity;
import com.galvaza.wisdom.client.model.GalleryItem;
import com.galvaza.wisdom.client.model.Comment;
import com.galvaza.wisdom.client.model.GalleryItem;
import com.galvaza.wisdom.client.model.LocalInfoBar;
import com.galvaza.wisdom.client.model.Nativesmeet;
import com.galvaza.wisdom.client.model.UsedMarket;
import com.galvaza.wisdom.client.ui.LicenseDialogActivity;
import com.galvaza.wisdom.client.ui.LocalBusinessImagePreviewActivity;
import com.galvaza.wisdom.client.ui.LocalInfoBarActivity;
import com.galvaza.wisdom.client.ui.LocalInfoBarDetailActivity;
import com.galvaza.wisdom.client.ui.LocalInfoBarPublishActivity;
import com.galvaza.wisdom.client.ui.LoginActivity;
import com.galvaza.wisdom.client.ui.NativesMeetPublishActivity;
import com.galvaza.wisdom.client.ui.UsedMarketActivity;
import com.galvaza.wisdom.client.ui.UsedMarketDetailActivity;
import com.galvaza.wisdom.client.ui.UsedMarketPublishActivity;
import com.galvaza.wisdom.server.StubServer;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** What users post: the info bar (home grid 3), the used market (grid 10) and the natives meet (同乡会 tab). */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /**
     * The info bar form fields in the order the toasts in the check test expect; assertChecks
     * fills them one by one in this order.
     */
    private static final int[] INFO_FIELDS = {R.id.et_title, R.id.et_desc, R.id.et_contact, R.id.et_telno};
    /**
     * Same for the used market: six fields, followed by one further toast for the unchecked terms
     * box.
     */
    private static final int[] USED_FIELDS = {R.id.et_title, R.id.et_desc, R.id.et_price, R.id.et_contact, R.id.et_telno, R.id.et_address};
    @Rule
    public final AppStarter app = new AppStarter();
    /**
     * The main tab screen that openFromHome, meetTab and the natives meet tests work from, set by
     * logIn or asGuest.
     */
    private Activity main;

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    // ---- info bar ----

    @Test
    public void browseTheInfoBarByCategoryAndSeeAPost() throws Exception {
        logIn();
        Activity bar = openFromHome(3);
        assertEquals(LocalInfoBarActivity.class, bar.getClass());
        selectTab(bar, 1);
        // Category 1's page is found by its "type" argument "1", not by pager position.
        ListView list = page(fragments(bar), "1", R.id.listview_local_business);
        assertTrue(texts(list).contains("【出租(售)】城区两居室出租") && !texts(list).contains("招聘柑橘采摘工"));
        assertEquals("the type-4 banner heads the list", 1, list.getHeaderViewsCount());
        // Position 1 is the first post, just after the banner header.
        tap(list, 1);
        Activity detail = app.next(1000);
        assertTrue(screen(detail).contains("城区两居室出租\n家电齐全，拎包入住。"));
        detail.findViewById(R.id.imv_big_image).performClick();
        assertPreviewOf(detail, "img/ib2.png");
        detail.findViewById(R.id.imv_btn_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The call button starts ACTION_CALL with the post's number as a tel: uri.
        assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getDataString());
        // a post whose first picture is missing opens on the next one
        LocalInfoBar post = (LocalInfoBar) list.getItemAtPosition(1);
        post.images.add(0, null);
        // Starts the detail screen directly, with the altered post as its "infoBar" extra.
        detail = app.start(new Intent(detail, LocalInfoBarDetailActivity.class).putExtra("infoBar", post));
        detail.findViewById(R.id.imv_big_image).performClick();
        // The preview still opens on ib2, so the null entry is skipped instead of breaking the
        // screen.
        assertPreviewOf(detail, "img/ib2.png");
    }

    @Test
    public void aPullAfterTheInfoBarsLastPageLetsItPageAgain() throws Exception {
        for (int i = 0; i < 11; i++) { // two pages of 便民服务
            // Each call posts a form straight to the server's save endpoint, so these posts exist
            // before the app starts.
            AppStarter.post("localInfo/bar/save", "type", "4", "title", "修家电" + i, "content", "上门", "userName", "刘师傅", "tel", "13800000004");
        }
        asGuest();
        Activity bar = openFromHome(3);
        selectTab(bar, 4);
        ListView list = page(fragments(bar), "4", R.id.listview_local_business);
        // Eleven rows are expected from app.rowsAtTheEnd once the list has been paged to its end.
        assertEquals(11, app.rowsAtTheEnd(list));
        list.setSelection(0); // a pull starts at the top
        app.run(300);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        app.run(1000);
        // After the refresh only the first page's ten data rows remain, not counting header and
        // footer views.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Paging must work again after the refresh and bring the eleventh row back.
        assertEquals(11, app.rowsAtTheEnd(list));
    }

    @Test
    public void publishAnInfoBarPostWithAPhotoThatItsListThenShows() throws Exception {
        logIn();
        Activity publish = publishScreen(openFromHome(3), R.id.btn_right);
        assertEquals(LocalInfoBarPublishActivity.class, publish.getClass());
        // The publish screen opens on the 招聘求职 type.
        assertEquals("招聘求职", ((TextView) publish.findViewById(R.id.tv_title)).getText().toString());
        // nanoTime keeps the title unique, so the list check cannot match a post left by another
        // test on the same server.
        String title = "门面" + System.nanoTime();
        fill(publish, INFO_FIELDS, title, "包吃住", "张先生", "13800000003");
        chooseType(publish, 2);
        // Choosing type 2 puts its two sub-choices on screen.
        assertTrue(screen(publish).contains("承包转让\n承包\n转让"));
        publish.findViewById(R.id.rbtn_the_two).performClick();
        pickPhoto(publish, publish.findViewById(R.id.gallery_image), false);
        // a tile still loading its photo, reused as the add button, stays the add button
        AdapterView<?> gallery = publish.findViewById(R.id.gallery_image);
        // Keeps the first tile's view so it can be handed back to getView as the recycled view.
        View tile = gallery.getChildAt(0);
        File other = new File(publish.getCacheDir(), "other.png");
        try (FileOutputStream out = new FileOutputStream(other)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((GalleryItem) gallery.getItemAtPosition(0)).sdcardPath = other.getPath();
        gallery.getAdapter().getView(0, tile, gallery);
        // The same view is then reused for position 1, the add button, while that load may still
        // be running; the assertion below shows the late image must not replace the add icon.
        gallery.getAdapter().getView(1, tile, gallery);
        app.run(1000);
        // getCreatedFromResId tells which drawable resource the tile's ImageView ended up with.
        assertEquals(R.drawable.selector_photo_add_stateful, shadowOf(((ImageView) tile.findViewById(R.id.iv_img)).getDrawable()).getCreatedFromResId());
        publish.findViewById(R.id.tv_publish_license).performClick();
        assertEquals(LicenseDialogActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        assertPublished(publish);

        Activity again = openFromHome(3);
        selectTab(again, 2);
        ListView list = page(fragments(again), "2", R.id.listview_local_business);
        assertTrue(texts(list).contains("【转让】" + title));
        LocalInfoBar post = (LocalInfoBar) list.getItemAtPosition(1);
        // The list's first post must be the new one, carrying exactly one image.
        assertEquals(title + " 1", post.title + " " + post.images.size());
    }

    @Test
    public void anInfoBarPostOfATypeWithoutChoicesKeepsItsCategoryTakesAnOnlinePhotoAndIsToldWhenPublishingFails() throws Exception {
        logIn();
        Activity bar = openFromHome(3);
        selectTab(bar, 3); // 开业酬宾: no 招聘/求职 choice, category 0
        Activity publish = publishScreen(bar, R.id.btn_right);
        String title = "开业" + System.nanoTime();
        fill(publish, INFO_FIELDS, title, "全场八折", "李老板", "13800000004");
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        pickAPhotoAndAnOnlineOne(publish);
        assertToldWhenOffline(publish);
        assertPublished(publish);
        // saved() reads the record the server stored, and a type without choices is saved with
        // category 0.
        assertTrue(saved("infobars", title).contains("\"category\":0"));

        publish = publishScreen(bar, R.id.btn_right);
        chooseType(publish, 0); // 招聘求职, with 招聘 checked
        String hiring = "招工" + System.nanoTime();
        fill(publish, INFO_FIELDS, hiring, "包吃住", "李老板", "13800000004");
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        assertPublished(publish);
        // 招聘 is stored as category 1.
        assertTrue(saved("infobars", hiring).contains("\"category\":1"));
    }

    @Test
    public void publishingAnInfoBarPostChecksTheFieldsTheTermsAndThePhotoCount() throws Exception {
        logIn();
        Activity publish = publishScreen(openFromHome(3), R.id.btn_right);
        // One toast per empty field, in field order, then the terms toast once all four fields are
        // filled.
        assertChecks(publish, INFO_FIELDS, "请输入标题", "请输入简介", "请输入联系人", "请输入联系电话", "必须同意发布须知");
        assertAtMostThreePhotos(publish);
    }

    @Test
    public void aGuestIsAskedToLogInBeforePublishing() throws Exception {
        asGuest();
        Activity bar = openFromHome(3);
        bar.findViewById(R.id.btn_right).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("对不起，您还未登录，确定去登录吗?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, app.next(1000).getClass());
        // Confirming the login prompt finishes both the info bar screen and the main tab screen.
        assertTrue(bar.isFinishing() && main.isFinishing());
    }

    // ---- used market ----

    @Test
    public void browseTheUsedMarketByCategoryAndSeeAnItem() throws Exception {
        asGuest();
        Activity market = openFromHome(10);
        assertEquals(UsedMarketActivity.class, market.getClass());
        selectTab(market, 1);
        // Category 1's rows show the type tag with title, the date and the price on separate
        // lines.
        assertTrue(texts(page(fragments(market), "1", R.id.listview_local_business)).contains("【求购】二手冰箱\n2016-03-01\n300元"));
        ListView list = page(fragments(market), "0", R.id.listview_local_business);
        // Category 0 must not list the 求购 item of category 1.
        assertTrue(texts(list).contains("【转让】九成新实木书桌\n2016-03-01\n200元") && !texts(list).contains("二手冰箱"));
        tap(list, 0);
        Activity detail = app.next(1000);
        assertEquals(UsedMarketDetailActivity.class, detail.getClass());
        assertTrue(screen(detail).contains("九成新实木书桌\n搬家转让，自提。"));
        detail.findViewById(R.id.imv_big_image).performClick();
        assertPreviewOf(detail, "img/um1.png");
        detail.findViewById(R.id.imv_btn_call).performClick();
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aUsedItemWhosePhotoListStartsWithANullEntryOpens() throws Exception {
        // A Gson-built item whose images array starts with null, without going through the server.
        UsedMarket item = new Gson().fromJson("{\"title\": \"旧自行车\", \"images\": [null, {\"url\": \"http://127.0.0.1/img/b.png\"}]}",
                UsedMarket.class);
        // Starts the detail screen on its own, with the item as its "m" extra.
        Activity detail = app.start(new Intent(RuntimeEnvironment.getApplication(), UsedMarketDetailActivity.class).putExtra("m", item));
        assertTrue(screen(detail).contains("旧自行车"));
        detail.findViewById(R.id.imv_big_image).performClick();
        assertPreviewOf(detail, "img/b.png");
    }

    @Test
    public void publishAUsedItemWithAPhotoThatItsListThenShows() throws Exception {
        logIn();
        Activity publish = publishScreen(openFromHome(10), R.id.btn_right);
        assertEquals(UsedMarketPublishActivity.class, publish.getClass());
        chooseType(publish, 1);
        // Choosing type 1 shows its category and the 转让/求购 choices.
        assertTrue(screen(publish).contains("电器\n转让\n求购"));
        String title = "洗衣机" + System.nanoTime();
        fill(publish, USED_FIELDS, title, "八成新", "150", "张先生", "13800000003", "城区");
        pickPhoto(publish, publish.findViewById(R.id.gallery_image), false);
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        assertPublished(publish);

        Activity again = openFromHome(10);
        selectTab(again, 1);
        ListView list = page(fragments(again), "1", R.id.listview_local_business);
        assertTrue(texts(list).contains("【转让】" + title));
        UsedMarket item = (UsedMarket) list.getItemAtPosition(0);
        // Title, price and image count are joined so one assertion checks all three on the newest
        // item.
        assertEquals(title + " 150 1", item.productTitle + " " + item.price + " " + item.images.size());
    }

    @Test
    public void aUsedItemTakesAnOnlineAlbumPhotoAndIsToldWhenPublishingFails() throws Exception {
        logIn();
        Activity publish = publishScreen(openFromHome(10), R.id.btn_right);
        fill(publish, USED_FIELDS, "书柜" + System.nanoTime(), "九成新", "80", "张先生", "13800000003", "城区");
        ((CheckBox) publish.findViewById(R.id.ckb_agree)).setChecked(true);
        pickAPhotoAndAnOnlineOne(publish);
        assertToldWhenOffline(publish);
        assertPublished(publish);
    }

    @Test
    public void publishingAUsedItemChecksEveryFieldAndTheTerms() throws Exception {
        logIn();
        Activity publish = publishScreen(openFromHome(10), R.id.btn_right);
        assertChecks(publish, USED_FIELDS, "请输入标题", "请输入简介", "请输入价格", "请输入联系人", "请输入联系电话", "请输入地址", "必须同意发布须知");
        publish.findViewById(R.id.rbtn_request_buy).performClick();
        // Choosing 求购 hides the photo grid.
        assertEquals("求购 takes no photos", View.GONE, publish.findViewById(R.id.gallery_image).getVisibility());
    }

    @Test
    public void readThePublishingTerms() throws Exception {
        logIn();
        publishScreen(openFromHome(10), R.id.btn_right).findViewById(R.id.tv_publish_license).performClick();
        Activity terms = app.next(1000);
        assertEquals(LicenseDialogActivity.class, terms.getClass());
        assertTrue(screen(terms).contains("易行家园发布信息须知"));
        WebView web = terms.findViewById(R.id.webview);
        // The terms screen loads licences.html from the app's assets with zoom and built-in zoom
        // controls enabled.
        assertEquals("file:///android_asset/licences.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().supportZoom() && web.getSettings().getBuiltInZoomControls());
        // Opening the asset shows licences.html is packaged, not only referenced.
        terms.getAssets().open("licences.html").close();
    }

    // ---- natives meet ----

    @Test
    public void browseNativesMeetPostsAndSeeOneWithItsComments() throws Exception {
        asGuest();
        FragmentManager pages = meetTab();
        // The natives meet pages are found by their type arguments, "4" for this list and "5" for
        // the next.
        ListView hot = page(pages, "4", R.id.list_natives_meet_info);
        assertTrue(texts(hot).contains("大雅堂门口今天在拍电视剧，好热闹！") && !texts(hot).contains("晒晒我家院子里的梅花。"));
        // selectTab on main clicks a category in the natives meet tab, which meetTab has just
        // shown.
        selectTab(main, 1);
        assertTrue(texts(page(pages, "5", R.id.list_natives_meet_info)).contains("晒晒我家院子里的梅花。"));
        Activity detail = openPost(hot, "大雅堂门口");
        String shown = screen(detail);
        // The detail shows the comment count and the comment's text.
        assertTrue(shown, shown.contains("评论 (1)") && shown.contains("我也看到了！"));
        // Tapping the first picture of the post's grid opens the preview of nm1.
        tap(detail.findViewById(R.id.grid_img), 0);
        assertPreviewOf(detail, "img/nm1.png");
    }

    @Test
    public void theFirstNativesMeetTabListsThePostsOfTheChosenTown() throws Exception {
        asGuest();
        main.findViewById(R.id.btn_title).performClick();
        AdapterView<?> towns = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_list);
        // Walks the town drop-down for 洪雅 and taps it, switching the tab's posts to that town.
        for (int i = 0; i < towns.getCount(); i++) {
            if (((CityEntity) towns.getItemAtPosition(i)).name.equals("洪雅")) {
                tap(towns, i);
            }
        }
        String hot = texts(page(meetTab(), "4", R.id.list_natives_meet_info));
        // 洪雅's post is listed and 丹棱's is not.
        assertTrue(hot, hot.contains("瓦屋山下雪了，银装素裹。") && !hot.contains("大雅堂门口"));
    }

    @Test
    public void commentOnANativesMeetPost() throws Exception {
        logIn();
        FragmentManager pages = meetTab();
        selectTab(main, 3);
        Activity detail = openPost(page(pages, "1", R.id.list_natives_meet_info), "钵钵鸡");
        TextView total = detail.findViewById(R.id.tv_comment_total);
        // Strips every non-digit from "评论 (n)" to read n.
        int before = Integer.parseInt(total.getText().toString().replaceAll("\\D", ""));
        detail.findViewById(R.id.tv_send).performClick();
        // Sending with an empty field shows a toast instead of posting.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        String comment = "好吃" + System.nanoTime();
        EditText field = detail.findViewById(R.id.et_comment);
        field.setText(comment);
        detail.findViewById(R.id.tv_send).performClick();
        app.run(1500);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A successful send clears the field and raises the count by one.
        assertEquals("", field.getText().toString());
        assertEquals("评论 (" + (before + 1) + ")", total.getText().toString());
        ListView comments = detail.findViewById(R.id.listview_local_business);
        // The new comment is the first row after the list's headers.
        assertEquals(comment, ((Comment) comments.getItemAtPosition(comments.getHeaderViewsCount())).content);
    }

    @Test
    public void publishANativesMeetPostWithACameraPhotoThatItsListThenShows() throws Exception {
        logIn();
        FragmentManager pages = meetTab();
        Activity publish = publishScreen(main, R.id.btn_publish);
        assertEquals(NativesMeetPublishActivity.class, publish.getClass());
        assertTrue(screen(publish).contains("热点爆料"));
        chooseType(publish, 1);
        assertTrue(screen(publish).contains("秀吧"));
        String content = "油菜花开了" + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(content);
        // The camera path needs mounted external storage; the test below shows that without it the
        // app only shows a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickPhoto(publish, publish.findViewById(R.id.gallery_image), true);
        assertPublished(publish);

        selectTab(main, 1);
        ListView list = page(pages, "5", R.id.list_natives_meet_info);
        // The new post is the first row after the headers on page "5".
        Nativesmeet post = (Nativesmeet) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals(content + " 1", post.shortContent + " " + post.images.size());
    }

    @Test
    public void aNativesMeetPostTakesAnOnlineAlbumPhotoAndIsToldWhenPublishingFails() throws Exception {
        logIn();
        meetTab();
        Activity publish = publishScreen(main, R.id.btn_publish);
        ((EditText) publish.findViewById(R.id.et_content)).setText("雨后的瓦屋山" + System.nanoTime());
        pickAPhotoAndAnOnlineOne(publish);
        assertToldWhenOffline(publish);
        assertPublished(publish);
    }

    @Test
    public void publishingANativesMeetPostAsksForTextAStorageForPhotosAndAtMostThree() throws Exception {
        logIn();
        meetTab();
        Activity publish = publishScreen(main, R.id.btn_publish);
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // With storage removed, choosing 拍照 (item 1) must show a toast instead of starting the
        // camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(publish.findViewById(R.id.gallery_image), 0);
        tap(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        assertEquals("无法保存照片，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
        assertAtMostThreePhotos(publish);
    }

    // ---- what the tests share ----

    /** Starts up to the main tabs logged in as the demo user, and lets the home screen load (towns, banners). */
    private void logIn() throws Exception {
        // Signs in through app.startLoggedIn with the credentials the server accepts, then lets
        // the home screen load.
        main = app.startLoggedIn("13800000001", "123456");
        app.run(2000);
    }

    private void asGuest() throws Exception {
        main = app.startAsGuest();
        app.run(2000);
    }

    private static String screen(Activity activity) {
        // Joins every text under the decor view, one per line, so assertions can look for runs
        // such as "title\ndesc".
        return texts(activity.getWindow().getDecorView());
    }

    private Activity openFromHome(int cell) throws Exception {
        AdapterView<?> grid = main.findViewById(R.id.grid);
        // Clicks the cell with its position as its id, and app.next returns the screen that opens
        // within a second.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        return app.next(1000);
    }

    /** The 同乡会 tab's pages: the child fragments of its fragment. */
    private FragmentManager meetTab() throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        app.run(1500);
        // The fragment tagged "nativeMeet" is the tab's fragment, and its child manager holds the
        // pager pages.
        return fragments(main).findFragmentByTag("nativeMeet").getChildFragmentManager();
    }

    private Activity publishScreen(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        return app.next(1000);
    }

    private void selectTab(Activity screen, int i) throws Exception {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        app.run(1500);
    }


    /** The view of that id on the pager page whose "type" argument is type. */
    private static <T extends View> T page(FragmentManager fm, String type, int id) {
        // Matching by argument works whatever position the pager gave the page; fragments without
        // arguments are skipped.
        for (Fragment f : fm.getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(id);
            }
        }
        // Fails with the wanted type in the message, not with a NullPointerException later.
        throw new AssertionError("no page of type " + type);
    }

    private static FragmentManager fragments(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager();
    }

    private Activity openPost(ListView list, String content) throws Exception {
        // Only rows currently laid out as children are searched, so the post must be visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(content)) {
                list.getChildAt(i).performClick();
                Activity detail = app.next(1000);
                // The extra run lets the detail screen's comments load.
                app.run(1000);
                return detail;
            }
        }
        throw new AssertionError("no post " + content + " in " + texts(list));
    }

    /** Picks a type in the title bar's drop-down (DialogPlus). */
    private static void chooseType(Activity publish, int position) {
        publish.findViewById(R.id.layout_title).performClick();
        // The drop-down is taken as the first ListView under the screen's decor view.
        tap(findList(publish.getWindow().getDecorView()), position);
    }

    private static void fill(Activity publish, int[] fields, String... values) {
        // values must have at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) publish.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** Each toast in turn as the fields get filled one by one. */
    private static void assertChecks(Activity publish, int[] fields, String... toasts) {
        // Each click must produce the next toast, after which the matching field gets "x" so the
        // next click gets past it. Toasts beyond fields.length, such as the terms toast, are
        // reached with every field filled.
        for (int i = 0; i < toasts.length; i++) {
            publish.findViewById(R.id.btn_publish).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                ((EditText) publish.findViewById(fields[i])).setText("x");
            }
        }
    }

    private void assertPublished(Activity publish) throws Exception {
        publish.findViewById(R.id.btn_publish).performClick();
        app.run(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A finishing screen means the publish succeeded and the screen closed itself.
        assertTrue(publish.isFinishing());
    }

    /** Publishing while the server can't be reached: the user is told, and the screen stays to try again. */
    private void assertToldWhenOffline(Activity publish) throws Exception {
        // Stops the server so the upload fails; AppStarter.serve restarts it afterwards so a later
        // assertPublished can succeed.
        AppStarter.stopServer();
        publish.findViewById(R.id.btn_publish).performClick();
        app.run(2000);
        AppStarter.serve(0);
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    /** The record the server holds with that text, as JSON. */
    private static String saved(String coll, String text) {
        // The first stored record of that collection that contains the text, or an empty string if
        // none does.
        return StubServer.last().saved(coll).stream().filter(r -> r.contains(text)).findFirst().orElse("");
    }

    /** An album photo, then one of an online album: the second is listed as a picture of its own, there to upload. */
    private void pickAPhotoAndAnOnlineOne(Activity publish) throws Exception {
        AdapterView<?> gallery = publish.findViewById(R.id.gallery_image);
        pickPhoto(publish, gallery, false);
        pickPhoto(publish, gallery, false, true);
        // Position 0 is read as the online photo and position 1 as the first pick. The online one
        // must have been copied to a file of its own, because its uri has no path.
        String online = ((GalleryItem) gallery.getItemAtPosition(0)).sdcardPath;
        assertTrue(online, !online.equals(((GalleryItem) gallery.getItemAtPosition(1)).sdcardPath) && new File(online).exists());
    }

    private void assertAtMostThreePhotos(Activity publish) throws Exception {
        AdapterView<?> gallery = publish.findViewById(R.id.gallery_image);
        for (int i = 0; i < 3; i++) {
            pickPhoto(publish, gallery, false);
        }
        // After three photos, position 3 is the add tile; tapping it shows the limit toast, and
        // the count stays at three photos plus the tile.
        tap(gallery, 3);
        assertEquals("最多只能选择3张", ShadowToast.getTextOfLatestToast());
        assertEquals(4, gallery.getCount());
    }

    private static void assertPreviewOf(Activity detail, String image) {
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(LocalBusinessImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Only the first entry of imageList is checked, by the end of its path.
        assertTrue(preview.getStringArrayListExtra("imageList").get(0).endsWith(image));
    }

    private void pickPhoto(Activity screen, AdapterView<?> gallery, boolean camera) throws Exception {
        pickPhoto(screen, gallery, camera, false);
    }

    /**
     * Taps the photo grid's "+" tile and picks 相册 (or 拍照) in the 选择图片 dialog; answers like the device: the
     * gallery with the media store's content uri of a small picture (online: a uri of an online album's picture, which
     * has no file path, only its content), the camera by writing it where it was told.
     */
    private void pickPhoto(Activity screen, AdapterView<?> gallery, boolean camera, boolean online) throws Exception {
        // Registers Media under the media store's authority, so the app's MediaStore queries reach
        // it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        int before = gallery.getCount();
        // The last tile is the add button.
        tap(gallery, before - 1);
        // In the 选择图片 dialog list, item 0 is 相册 and item 1 is 拍照.
        tap(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), camera ? 1 : 0);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Also takes the picker intent off the plain started-activity queue, so later checks of
        // started activities see only what comes after it.
        shadowOf(screen).getNextStartedActivity();
        // For the camera, the uri is the EXTRA_OUTPUT the app chose; for the gallery, a new cache
        // file is scanned into Media to get one. Either way, Media.paths must know the uri for the
        // next step.
        Uri picture = camera ? (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Media.scan(new File(screen.getCacheDir(), "pic" + System.nanoTime() + ".png"));
        // Writes a 60×40 PNG at the path behind the uri, so the app finds a real image whichever
        // way it arrived.
        try (FileOutputStream file = new FileOutputStream(Media.paths.get(picture))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        if (online) {
            InputStream content = new FileInputStream(Media.paths.get(picture));
            // The replacement uri has no entry in Media.paths, so a _data query returns no rows
            // and the app must read the content stream registered for it.
            picture = Uri.parse("content://media/external/images/media/online" + System.nanoTime());
            shadowOf(screen.getContentResolver()).registerInputStream(picture, content);
        }
        // The camera result carries no data intent, since the app already knows where it asked the
        // picture to go.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(picture));
        // Polls up to 30 × 100 ms for the grid to grow, because the picked photo shows up only
        // after the app has handled the result.
        for (int i = 0; i < 30 && gallery.getCount() == before; i++) {
            app.run(100);
        }
        assertEquals("the picked photo shows", before + 1, gallery.getCount());
    }

    /** The device's media store as far as pictures need it: a file scanned in gets a content uri that answers its path (_data). */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test's scan() calls and the provider instance Robolectric builds share
         * one table; entries accumulate across picks.
         */
        static final Map<Uri, String> paths = new HashMap<Uri, String>();

        static Uri scan(File file) {
            // Uris are numbered from the table's size: the first scan gives .../media/1 and the
            // second .../media/2.
            Uri uri = Uri.parse("content://media/external/images/media/" + (paths.size() + 1));
            paths.put(uri, file.getPath());
            return uri;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // A call() on the provider scans the path passed as arg and returns its new uri under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only a known uri queried with _data as the first column gets a row; anything else
            // gets an empty cursor with the requested columns.
            if (paths.containsKey(uri) && MediaStore.Images.Media.DATA.equals(projection[0])) {
                c.addRow(new Object[] {paths.get(uri)});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String texts(View view) {
        return String.join("\n", AppStarter.texts(view));
    }

    private static void tap(AdapterView<?> list, int position) {
        // Turns the adapter position into a child index by subtracting the first visible position,
        // since only visible rows have child views.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private static ListView findList(View view) {
        // Depth-first search that stops descending at a ListView and returns null when the tree
        // holds none.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) view).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }
}
