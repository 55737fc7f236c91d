/*
 * Tests buying coupons from a coupon list through the pay screen to the payment screen, and the
 * my-coupons screens, against the stub server. buyList logs in and opens a coupon list from a home
 * grid item. toPay presses + on a row and moves on to the pay screen. payWith confirms, builds the
 * payment screen the manifest names for the started component, reads its charge and hands its
 * result back to the pay screen. PaymentActivity.setPaid decides whether that screen answers as
 * paid, and the @After puts it back to unpaid so a paying test does not carry into the next.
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.model.MyCoupon;
import com.galvaza.wisdom.server.StubServer;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** C1 buying coupons through the payment screen, C2 my coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Rule
    public final AppStarter app = new AppStarter();

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    @After
    public void unpaid() {
        PaymentActivity.setPaid(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows measured as a device measures them
    public void buyingFromEntertainmentHandsTheChargeToThePaymentScreenWhichAnswersUnpaid() throws Exception {
        // Grid item 2, entertainment.
        Activity buy = buyList(2);
        buy.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先输入购买数量", ShadowToast.getTextOfLatestToast());
        // Two presses on the first row give ¥20, so each coupon there costs ¥10.
        Activity pay = toPay(buy, 0, 2, "¥20");
        CheckBox alipay = pay.findViewById(R.id.ckb_alipay_button), wx = pay.findViewById(R.id.ckb_weixin_button);
        // With alipay unticked and wx never ticked no method is chosen, so pay starts nothing.
        alipay.setChecked(false);
        pay.findViewById(R.id.btn_pay).performClick();
        assertNull(app.run(2000));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        wx.setChecked(true);
        alipay.setChecked(true);
        // The two boxes exclude each other: ticking alipay after wx unticks wx.
        assertFalse(wx.isChecked());
        JSONObject charge = payWith(pay);
        // The amount is in cents, 100 per yuan, so ¥20 is 2000.
        assertEquals(2000, charge.getInt("amount"));
        assertEquals("alipay", charge.getString("channel"));
        // Left unpaid, the result dialog reports that the user cancelled.
        assertTrue(dialogTexts().contains("用户取消购买"));
        // an order the server refuses (the price changed since the list was read) gets an empty reply
        Activity refused = app.start(new Intent(pay, PayActivity.class).putExtra("money", "5").putExtra("content", "c1,1;"));
        // The server answers this order with an empty reply, so nothing is started and 加载失败 is
        // shown.
        refused.findViewById(R.id.btn_pay).performClick();
        assertNull(app.run(2000));
        assertEquals("加载失败...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseFromLocalBusinessShowsItsTicketsInMyCoupons() throws Exception {
        Activity buy = buyList(1);
        // a cleared count field counts as 0 when + is pressed
        ((TextView) ((ListView) buy.findViewById(R.id.lv_coupon_list)).getChildAt(1).findViewById(R.id.et_number)).setText("");
        // After the field is cleared, one press of + counts from 0 to 1, giving ¥50.
        Activity pay = toPay(buy, 1, 1, "¥50");
        ((CheckBox) pay.findViewById(R.id.ckb_weixin_button)).setChecked(true);
        PaymentActivity.setPaid(true);
        JSONObject charge = payWith(pay);
        assertEquals("wx", charge.getString("channel"));
        assertTrue(dialogTexts().contains("购买成功"));
        // back on the coupon list: 我的优惠劵
        buy.findViewById(R.id.view_my_coupon).performClick();
        // The my-coupons screen is started from the intent recorded on the coupon list.
        Activity mine = app.start(shadowOf(buy).getNextStartedActivity());
        app.run(2000);
        List<String> texts = texts(mine);
        // On failure the message lists every text on the screen.
        assertTrue(texts.toString(), texts.contains("共1张") && texts.contains("未使用1张"));
    }

    @Test
    public void myCouponsShowUnusedQrCodesAndUsedHistory() throws Exception {
        // Tab 3 of the main tabs is the personal centre, which holds the coupon button.
        Activity main = app.startLoggedIn("13800000001", "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        app.run(500);
        main.findViewById(R.id.btn_coupon).performClick();
        Activity mine = app.next(1000);
        app.run(2000);
        ListView list = mine.findViewById(R.id.list);
        int c1 = 0;
        // Coupon c1's row is found by id, so the test does not depend on the order the server
        // sends.
        while (!((MyCoupon) list.getItemAtPosition(c1)).id.equals("c1")) {
            c1++;
        }
        assertEquals("未使用2张", ((TextView) list.getChildAt(c1).findViewById(R.id.tv_unused)).getText().toString());
        list.performItemClick(list.getChildAt(c1), c1, c1);
        Activity detail = app.next(1000);
        app.run(2000);
        TextView tip = detail.findViewById(R.id.tv_tip);
        // The tip shows the QR pager's page over its total, and moving to the second page changes
        // it to 2/2.
        assertEquals("1/2", tip.getText().toString());
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", tip.getText().toString());
        detail.findViewById(R.id.view_used_coupon).performClick();
        Activity used = app.next(1000);
        app.run(2000);
        List<String> texts = texts(used);
        assertTrue(texts.toString(), texts.contains("十元代金券") && texts.contains("共已经使用1 张")
                && texts.contains("老街钵钵鸡") && texts.contains("使用1张"));
    }

    @Test
    public void guestIsAskedToLogInBeforePaying() throws Exception {
        Activity main = app.startAsGuest();
        ((AdapterView<?>) main.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        app.next(1000).findViewById(R.id.view_buy_coupon).performClick();
        Activity buy = app.next(1000);
        app.run(2000);
        buy.findViewById(R.id.btn_pay).performClick();
        assertTrue(dialogTexts().contains("您还未登录，是否去登录"));
        // logged in from there, back on the list it asks no more
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button leads to the login screen.
        Activity login = app.next(1000);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        app.next(5000);
        // Back on the same list after logging in, pay passes the login check and stops at the
        // count check.
        buy.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先输入购买数量", ShadowToast.getTextOfLatestToast());
    }

    /** Logged in, home grid item (1 local business, 2 entertainment) → its coupon entry → the coupon list. */
    private Activity buyList(int gridItem) throws Exception {
        Activity main = app.startLoggedIn("13800000001", "123456");
        ((AdapterView<?>) main.findViewById(R.id.grid)).performItemClick(null, gridItem, gridItem);
        app.next(1000).findViewById(R.id.view_buy_coupon).performClick();
        Activity buy = app.next(1000);
        app.run(2000);
        return buy;
    }

    /** Presses + count times on a coupon row, sees the total, then 去支付 → the pay screen showing it. */
    private Activity toPay(Activity buy, int row, int count, String total) throws Exception {
        ListView rows = buy.findViewById(R.id.lv_coupon_list);
        View price = rows.getChildAt(row).findViewById(R.id.tv_unit_price);
        // The unit price must take up space in the measured row; the test's native graphics mode
        // makes this a real layout check.
        assertTrue(price.getWidth() > 0 && price.getHeight() > 0);
        for (int i = 0; i < count; i++) {
            rows.getChildAt(row).findViewById(R.id.btn_add).performClick();
            app.run(200);
        }
        // The total is checked on the list before 去支付 and again on the pay screen.
        assertEquals(total, ((TextView) buy.findViewById(R.id.tv_total_price)).getText().toString());
        buy.findViewById(R.id.btn_pay).performClick();
        Activity pay = app.next(1000);
        assertEquals(total, ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        return pay;
    }

    /**
     * 确认支付 → the payment screen the manifest names for the started component gets the charge and answers; when it
     * was set to pay, the provider's notice for the charge's order reaches the server. Returns the charge.
     */
    private JSONObject payWith(Activity pay) throws Exception {
        pay.findViewById(R.id.btn_pay).performClick();
        Intent intent = app.run(3000);
        // The started component is the wxapi entry name, and the manifest's targetActivity names
        // the class that is then built.
        assertEquals(pay.getPackageName() + ".wxapi.WXPayEntryActivity", intent.getComponent().getClassName());
        ActivityInfo info = pay.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Activity screen = Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(Activity.class), intent)
                .setup().get();
        // The charge JSON arrives in the intent under the payment library's extra key.
        JSONObject charge = new JSONObject(intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // Only a paid answer is checked against the server's record of the charge's order.
        if ("success".equals(shadowOf(screen).getResultIntent().getStringExtra("pay_result"))) {
            assertTrue(StubServer.last().paid(charge.getString("order_no")));
        }
        // The payment screen's result goes back to the pay screen as if it had returned, and the
        // pay screen then shows its result dialog.
        shadowOf(pay).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        app.run(500);
        return charge;
    }

    private static List<String> dialogTexts() {
        // Every text in the latest dialog's window, so a message can be checked whatever view
        // holds it.
        return AppStarter.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
