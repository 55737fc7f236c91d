package com.galvaza.wisdom.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TabHost;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The app started against the backend replacement, with the account screens' steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    @Rule
    public final AppStarter app = new AppStarter();

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    /** A phone number no other test has registered. */
    protected static String newPhone() {
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    protected static void login(Activity login, String tel, String pwd) {
        ((EditText) login.findViewById(R.id.et_username)).setText(tel);
        ((EditText) login.findViewById(R.id.et_password)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    protected Activity openRegister() throws Exception {
        app.startToLogin().findViewById(R.id.btn_register).performClick();
        return app.next(1000);
    }

    protected static void register(Activity register, String tel, String pwd, String again) {
        ((EditText) register.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_repwd)).setText(again);
        register.findViewById(R.id.btn_register).performClick();
    }

    /** A new user registered on the register screen, on the main tabs. */
    protected Activity registerNewUser(String tel, String pwd) throws Exception {
        register(openRegister(), tel, pwd, pwd);
        return app.next(5000);
    }

    /** Switches the main tabs to 个人中心 and lets it build. */
    protected void personalCentre(Activity main) throws InterruptedException {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        app.run(500);
    }

    /** The toast the action leads to (waiting up to 10 s for the server), or the last one shown. */
    protected String toastOf(Runnable action) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        action.run();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            app.run(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
