/*
 * Opens cells of the main screen's home grid as a guest, against a server started once for the
 * class, and checks the screens they open: the web-link grids with their banners and category
 * cells, the utility bill query and the bank list. openHomeCell taps a cell by position and lets
 * the new screen's requests run. assertWebPage checks and then closes the web page screen that a
 * tap opens. Each test gets a fresh app from the AppStarter rule and must set main before calling
 * openHomeCell, which reads it.
 */
package com.galvaza.wisdom.client.ui;

import static com.galvaza.wisdom.AppStarter.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.model.LocalBank;
import com.galvaza.wisdom.client.model.ShopCategory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** B12, B13, B19, B21 (the web-link grids), B20 (universal query), B22 (bank list): home grid cells. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGridsTest {

    /**
     * The server's base URL, set once in startServer and used to build the expected page links.
     */
    private static String base;
    @Rule
    public final AppStarter app = new AppStarter();
    private Activity main;

    @BeforeClass
    public static void startServer() throws Exception {
        base = AppStarter.startServer();
    }

    /** Taps the home grid's cell at position and returns the screen it opens, its requests answered. */
    private Activity openHomeCell(int position) throws Exception {
        ((GridView) main.findViewById(R.id.grid)).performItemClick(null, position, position);
        Activity screen = app.next(1000);
        app.run(2000);
        return screen;
    }

    /** The web page screen started next: its title and the link it loads. */
    private void assertWebPage(String title, String url) throws Exception {
        Activity web = app.next(1000);
        assertEquals(LocalInfoWebDetailActivity.class, web.getClass());
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Finished so that the caller's screen is in front again for its next tap.
        web.finish();
    }

    @Test
    public void eachWebLinkGridShowsItsBannerAndOpensACellAsItsWebPage() throws Exception {
        main = app.startAsGuest();
        // home cell, the screen's title, a cell of its dictionary (data.json); 公共服务 has no banner
        String[][] grids = {{"4", "吃喝玩乐", "小吃", "d2"}, {"5", "本地网购商城", "茶叶", "d3"}, {"6", "网上农产超市", "水果", "d1"},
                {"7", "上门服务", "上门护理", "d7"}, {"11", "公共服务", "医院挂号", "d5"}, {"13", "智能家居", "家电维修", "d4"},
                {"15", "大生活圈", "家政保洁", "d6"}};
        for (String[] g : grids) {
            Activity screen = openHomeCell(Integer.parseInt(g[0]));
            List<String> shown = texts(screen);
            assertTrue(g[1] + " " + shown, shown.contains(g[1]) && shown.contains(g[2]));
            ViewGroup banner = screen.findViewById(R.id.infinite_anim_circle);
            // The banner must exist and hold at least one page for every grid except 公共服务, and be
            // missing or empty there. The grid's name serves as the failure message.
            assertEquals(g[1], !g[1].equals("公共服务"), banner != null && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
            GridView grid = screen.findViewById(R.id.grid);
            // Every cell whose category name matches is tapped. getChildAt may give null for a
            // cell that is not laid out, and performItemClick accepts a null view.
            for (int i = 0; i < grid.getCount(); i++) {
                if (((ShopCategory) grid.getItemAtPosition(i)).name.equals(g[2])) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
            // The expected link is the server base, then page/dics/, then the dictionary id from
            // the grids table.
            assertWebPage(g[2], base + "page/dics/" + g[3]);
            screen.finish();
        }
    }

    /**
     * An empty account gives 请输入户号. Under gas, account 1001 lists a bill with month, volume,
     * amount and unit price. Account 9999 gets 未查询到该户号.
     */
    @Test
    public void universalQueryShowsTheGasBillsOfAnAccount() throws Exception {
        main = app.startAsGuest();
        Activity query = openHomeCell(12);
        query.findViewById(R.id.btn_query).performClick();
        assertEquals("请输入户号", ShadowToast.getTextOfLatestToast());

        query.findViewById(R.id.rb_gas).performClick();
        ((EditText) query.findViewById(R.id.et_account)).setText("1001");
        query.findViewById(R.id.btn_query).performClick();
        app.run(2000);
        List<String> shown = texts(query);
        for (String s : new String[]{"2016年2月", "15立方米", "34.5元", "2.3元/立方米"}) {
            assertTrue(s + " " + shown, shown.contains(s));
        }

        ((EditText) query.findViewById(R.id.et_account)).setText("9999");
        query.findViewById(R.id.btn_query).performClick();
        app.run(2000);
        assertEquals("未查询到该户号", ShadowToast.getTextOfLatestToast());
        // A count of 0 shows the rows found for 1001 were removed, not just left under the toast.
        assertEquals(0, ((ListView) query.findViewById(R.id.lv_detail)).getAdapter().getCount());
    }

    /**
     * The first row's download button opens that bank's page in the web screen. The second half
     * checks image recycling: row 0 gets a red drawable, its bank's image field is blanked, and
     * the row is rebound.
     */
    @Test
    public void bankListRowsOpenTheBanksDownloadPage() throws Exception {
        main = app.startAsGuest();
        Activity banks = openHomeCell(14);
        List<String> shown = texts(banks);
        assertTrue(shown.toString(), shown.contains("农商银行手机银行") && shown.contains("客服电话:96633") && shown.contains("大小：25M"));
        ((ListView) banks.findViewById(R.id.listview_local_bank)).getChildAt(0).findViewById(R.id.btn_download).performClick();
        assertWebPage("农商银行手机银行", base + "page/banks/b1");
        // a recycled row bound to a bank with no picture shows the default one, not the last bank's
        ListView list = banks.findViewById(R.id.listview_local_bank);
        View row = list.getChildAt(0);
        ((ImageView) row.findViewById(R.id.imv_image)).setImageDrawable(new ColorDrawable(Color.RED));
        ((LocalBank) list.getItemAtPosition(0)).image = "";
        // Hands the adapter the old row as convertView, the way ListView recycles one.
        list.getAdapter().getView(0, row, list);
        // getCreatedFromResId tells which resource the drawable came from, so a leftover red
        // ColorDrawable would fail here.
        assertEquals(R.drawable.photo_default, shadowOf(((ImageView) row.findViewById(R.id.imv_image)).getDrawable()).getCreatedFromResId());
    }
}
