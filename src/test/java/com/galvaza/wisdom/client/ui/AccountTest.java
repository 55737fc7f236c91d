/*
 * Drives the account screens against the stub server: login field checks and a server rejection, a
 * login that stores the user and auto-logs in on the next start, a user whose government id
 * survives a relaunch, a refused auto-login, registration checks and sign-up, and the
 * forgot-password form. Each test starts the app through the AppStarter rule of the base class and
 * types through its login and register helpers. Toasts are read with toastOf, which compares the
 * shown-toast count before and after the action, so each check sees the toast that action caused
 * and not an earlier one.
 */
package com.galvaza.wisdom.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, auto-login, register, find password (A1, A2, A4, A5). */
public class AccountTest extends AccountTestBase {

    @Test
    public void logInChecksTheFieldsAndTheServerThenAutoLogsInOnTheNextStart() throws Exception {
        // The same login screen takes every try, because a failed login keeps it open and each try
        // types over the last values.
        Activity login = app.startToLogin();
        // Each row holds phone, password and the expected toast, and each row passes one more
        // check than the row before; the last pair is well formed but is refused by the server.
        String[][] tries = {{"", "", "请输入手机号"}, {"12345", "", "请输入正确的手机号"},
                {"13800000001", "", "请输入密码"}, {"13800000001", "654321", "手机号或密码错误"}};
        for (String[] t : tries) {
            // toastOf counts toasts rather than comparing texts, so two tries ending in the same
            // message would still each be seen.
            assertEquals(t[2], toastOf(() -> login(login, t[0], t[1])));
        }
        // The right password for the same number; only this try leaves the login screen.
        login(login, "13800000001", "123456");
        Activity main = app.next(5000);
        assertEquals(MainTabActivity.class, main.getClass());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After the login, the current config holds the user's id and phone under these keys.
        IConfig config = BaseApplication.getInstance().getCurrentConfig();
        assertEquals("u1", config.getString("id", ""));
        assertEquals("13800000001", config.getString("tel", ""));

        // A fresh launch opens the welcome screen and then, with the saved account, goes on to the
        // main tabs without passing the login screen.
        assertEquals(WelcomeActivity.class, app.launch().getClass());
        assertEquals(MainTabActivity.class, app.next(8000).getClass());
    }

    @Test
    public void aUserOfAnotherCountyLogsInToItAlsoOnTheNextStart() throws Exception {
        login(app.startToLogin(), "13800000051", "123456");
        // run returns the intent started next, so only its component's class name is compared.
        assertEquals(MainTabActivity.class.getName(), app.run(5000).getComponent().getClassName());
        assertEquals("8a10d4c44d740536014d74066fc60003", BaseApplication.getInstance().getCurrentGoverMentId());
        // The id is cleared before the relaunch, so finding it again afterwards shows that the
        // next start sets it anew and does not keep it from before.
        BaseApplication.getInstance().setCurrentGoverMentId("");
        app.launch();
        assertEquals(MainTabActivity.class.getName(), app.run(8000).getComponent().getClassName());
        assertEquals("8a10d4c44d740536014d74066fc60003", BaseApplication.getInstance().getCurrentGoverMentId());
    }

    @Test
    public void aRejectedAutoLoginGoesToTheLoginScreenAndAFailedFixIsReported() throws Exception {
        // A fix at 0,0 with the current time is fed to the location service, and the app reports
        // it with the 定位失败 toast.
        Location none = new Location(LocationManager.GPS_PROVIDER); // no position: 0,0
        none.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(none);
        app.startLoggedIn("13800000001", "123456");
        // the password was changed elsewhere since it was saved
        BaseApplication.getInstance().getCurrentConfig().setString("password", "654321");
        // The relaunch auto-logs in with the stored password, which is now wrong; the refusal
        // lands on the login screen with the same message a typed wrong login gets.
        app.launch();
        Activity login = app.next(8000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("定位失败..."));
    }

    @Test
    public void registerChecksTheFieldsAndRefusesAKnownPhoneThenSignsUp() throws Exception {
        Activity register = openRegister();
        // Each row holds phone, password, repeat and the expected toast; the last row passes every
        // local check and is refused only because the number is already registered.
        String[][] tries = {{"", "", "", "请输入手机号"}, {"13800000001", "", "", "请输入密码"},
                {"13800000001", "abc123", "", "请再次输入密码"}, {"13800000001", "abc123", "abc124", "两次输入的密码不一致"},
                {"13800000001", "abc123", "abc123", "该手机号已注册"}};
        for (String[] t : tries) {
            assertEquals(t[3], toastOf(() -> register(register, t[0], t[1], t[2])));
        }
        String tel = newPhone();
        register(register, tel, "abc123", "abc123");
        Activity main = app.next(5000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // the new user is logged in: the personal centre shows the phone and offers to log out
        personalCentre(main);
        assertEquals(tel, ((TextView) main.findViewById(R.id.tv_telno)).getText().toString());
        assertTrue(main.findViewById(R.id.layout_exit_login).isShown());
    }

    @Test
    public void findPasswordNeedsAPhoneAndClearsItOnceTheServerTakesIt() throws Exception {
        // Forgot-password is reached from the login screen's link.
        app.startToLogin().findViewById(R.id.view_forgot_password).performClick();
        Activity find = app.next(1000);
        EditText phone = find.findViewById(R.id.et_phone);
        View submit = find.findViewById(R.id.btn_right);
        assertEquals("电话号码不能为空", toastOf(submit::performClick));
        phone.setText("13900000000");
        // An unknown number is refused and stays in the field, so it can be corrected.
        assertEquals("该手机号未注册", toastOf(submit::performClick));
        assertEquals("13900000000", phone.getText().toString());
        phone.setText("13800000001");
        assertEquals("提交成功，客服将与您联系", toastOf(submit::performClick));
        // Only a submission the server accepts empties the phone field.
        assertEquals("", phone.getText().toString());
    }
}
