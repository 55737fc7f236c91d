/*
 * Drives the personal-centre tab of the main screen under Robolectric. Each test starts the app as
 * a guest, as a logged-in user or as a freshly registered one, using the inherited app field and
 * helpers. It then taps views by id and checks the toasts, dialogs, started intents and server
 * records that follow. The avatar tests share a setup that mounts external storage and registers
 * an empty media provider. They play the camera, gallery and crop screens by feeding results back
 * with shadowOf(...).receiveResult or callOnActivityResult, and recreate plays the system
 * rebuilding the tabs between a request and its result. The last test reads what the server stored
 * through saved.
 */
package com.galvaza.wisdom.client.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.utils.DeviceUtils;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The personal centre's jobs, leaving the app, and the background requests (A6-A14). */
public class PersonalCentreTest extends AccountTestBase {

    /**
     * The five bad tries follow the order of the checks: empty old, empty new, empty repeat, a
     * repeat that differs, and finally a wrong old password with a matching pair. Only after all
     * of them does the correct triple change the password. The user must then land on the login
     * screen and get in with new123.
     */
    @Test
    public void changePasswordChecksTheFieldsAndTheOldPasswordThenLogsOut() throws Exception {
        String tel = newPhone();
        Activity main = registerNewUser(tel, "old123");
        personalCentre(main);
        main.findViewById(R.id.btn_update_password).performClick();
        Activity update = app.next(1000);
        // Each row holds the old, new and repeat password, then the expected toast. changePassword
        // reads only the first three cells, so the same rows serve both as input and as
        // expectation.
        String[][] tries = {{"", "", "", "请输入旧密码"}, {"old123", "", "", "请输入新密码"},
                {"old123", "new123", "", "请再次输入新密码"}, {"old123", "new123", "new124", "两次新密码输入的不一致"},
                {"wrong1", "new123", "new123", "修改密码失败"}};
        for (String[] t : tries) {
            // changePassword sets all three fields every time, so no row depends on what the row
            // before left in them.
            assertEquals(t[3], toastOf(() -> changePassword(update, t)));
        }
        // The right old password with a matching new pair, after which the next screen must be the
        // login one.
        changePassword(update, new String[]{"old123", "new123", "new123"});
        Activity login = app.next(5000);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, login.getClass());
        login(login, tel, "new123");
        assertEquals(MainTabActivity.class, app.next(5000).getClass());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the three password fields from t[0], t[1] and t[2], then taps update. Any further
     * cell, such as the expected toast in tries, is ignored.
     */
    private static void changePassword(Activity update, String[] t) {
        ((EditText) update.findViewById(R.id.et_old_password)).setText(t[0]);
        ((EditText) update.findViewById(R.id.et_new_pwd)).setText(t[1]);
        ((EditText) update.findViewById(R.id.et_repeat_new_pwd)).setText(t[2]);
        update.findViewById(R.id.btn_update).performClick();
    }

    /**
     * Confirms the exit dialog, then checks that the login screen comes up with both fields empty.
     * A fresh launch must still reach login rather than the main tabs, so the stored login has to
     * be gone, not just the screen closed.
     */
    @Test
    public void logOutClearsTheLoginAndTheNextStartAsksForIt() throws Exception {
        Activity main = app.startLoggedIn("13800000001", "123456");
        personalCentre(main);
        main.findViewById(R.id.layout_exit_login).performClick();
        assertEquals("确定退出登录吗？", dialogMessage());
        press(BUTTON_POSITIVE);
        Activity login = app.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        // Restarts from the launcher; the next screen within eight seconds must again be
        // LoginActivity.
        app.launch();
        assertEquals(LoginActivity.class, app.next(8000).getClass());
    }

    /**
     * As a guest the phone label reads 未登录 and the exit row is not shown. Both the password button
     * and the avatar raise a login prompt, each with its own wording, instead of opening their
     * screens.
     */
    @Test
    public void guestIsAskedToLogInToChangePasswordOrAvatar() throws Exception {
        Activity main = app.startAsGuest();
        personalCentre(main);
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_telno)).getText().toString());
        assertFalse(main.findViewById(R.id.layout_exit_login).isShown());
        main.findViewById(R.id.btn_update_password).performClick();
        assertEquals("您还未登录，是否去登录", dialogMessage());
        main.findViewById(R.id.imv_header_icon).performClick();
        assertEquals("对不起，您还未登录，确定去登录吗?", dialogMessage());
    }

    /**
     * Walks both branches of the avatar menu on one screen. Item 1 starts the camera, whose result
     * carries no data, so the crop must take its source from the camera's target file under
     * Syncwing/Camera. Item 0 starts a chooser wrapping ACTION_PICK. The picked file comes back as
     * data, and the crop must point at it and ask for 200-pixel output.
     */
    @Test
    public void avatarIsTakenOrPickedThenCroppedAndUploaded() throws Exception {
        Activity main = newUserOnPersonalCentreWithStorage();
        // camera: the photo is cropped from the file the camera was told to write
        IntentForResult camera = chooseAvatar(main, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A null result intent, so the activity has to fall back on the file it named for the
        // camera.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(crop.intent.getData().getPath().contains("/Syncwing/Camera/osc_"));
        // gallery: the picked picture is cropped to 200x200 and the crop is uploaded
        IntentForResult pick = chooseAvatar(main, 0);
        // The started intent is a chooser, so the action is read from the intent wrapped in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The gallery result points at a real 20x20 JPEG in the cache directory.
        Uri picked = Uri.fromFile(jpeg(new File(main.getCacheDir(), "picked.jpg")));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        // The test writes the cropped picture itself at the path the crop was told to use as
        // output, so the upload after the crop result has a file to send.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        // Copied into a final local because crop was reassigned and the lambda below can only
        // capture effectively final variables.
        IntentForResult cropped = crop;
        assertEquals("头像更新成功", toastOf(() -> shadowOf(main).receiveResult(cropped.intent, Activity.RESULT_OK, null)));
    }

    /**
     * Repeats the camera flow, but the activity is recreated while the camera is open and again
     * while the crop is. The results reach the new instances through the original request codes,
     * so the camera file and the pending crop must survive recreation. Then, with storage
     * unmounted, a gallery pick gives the SD-card toast and no crop is started.
     */
    @Test
    public void avatarSurvivesTheTabsBeingRecreatedAndNeedsAStorageToBeCropped() throws Exception {
        Activity main = newUserOnPersonalCentreWithStorage();
        // the system recreates the tabs while the camera is in front, then while the crop is
        IntentForResult camera = chooseAvatar(main, 1);
        Activity again = recreate(main);
        // callOnActivityResult is used because the recreated instance never started the camera
        // intent itself. receiveResult finds the request code among the intents started by that
        // same activity.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
        assertTrue(crop.intent.getData().getPath().contains("/Syncwing/Camera/osc_"));
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        Activity third = recreate(again);
        assertEquals("头像更新成功", toastOf(() -> shadowOf(third).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null)));
        // with the storage unmounted a picked picture is not cropped
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        IntentForResult pick = chooseAvatar(third, 0);
        // No JPEG is written for this pick; the expected outcome is the storage toast, not a crop.
        shadowOf(third).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(third.getCacheDir(), "picked.jpg"))));
        assertEquals("无法保存上传的头像，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
        IntentForResult last = shadowOf(third).getNextStartedActivityForResult();
        // getNextStartedActivityForResult removes each entry it returns, and chooseAvatar already
        // took the chooser. So this sees only what the pick result started: nothing, or anything
        // but a crop.
        assertTrue(last == null || !"com.android.camera.action.CROP".equals(last.intent.getAction()));
    }

    /** The system recreates the screen (as for an app in the background); returns the new one. */
    /** A new user's personal centre, with external storage mounted and the media store in place. */
    private Activity newUserOnPersonalCentreWithStorage() throws Exception {
        // Mounted storage is needed for the camera target and the crop output. The unmounted case
        // is set later, inside the second avatar test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the provider under MediaStore's authority, so calls the activity makes to the
        // media store get this provider's empty answers.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        Activity main = registerNewUser(newPhone(), "abc123");
        personalCentre(main);
        return main;
    }

    /**
     * Calls recreate, then idles the main looper so the old instance is torn down and the new one
     * reaches RESUMED. It returns the first resumed activity from the lifecycle registry; if none
     * is resumed, iterator().next() throws NoSuchElementException.
     */
    private static Activity recreate(Activity screen) {
        screen.recreate();
        ShadowLooper.idleMainLooper();
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
    }

    /** Taps the avatar and the item of the "选择图片" list; returns the screen it starts for a result. */
    private static IntentForResult chooseAvatar(Activity main, int item) {
        // The avatar tap opens an AlertDialog whose content is a ListView of choices.
        main.findViewById(R.id.imv_header_icon).performClick();
        ListView list = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Item 0 must read 相册, so in these tests 0 is the gallery and 1 the camera.
        assertEquals("相册", list.getAdapter().getItem(0));
        // A null view with id equal to the position is enough to fire the dialog's item listener
        // as a tap would.
        list.performItemClick(null, item, item);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Creates the parent directories, writes a 20x20 ARGB bitmap as a JPEG at quality 90, and
     * returns the same file so it can go straight into Uri.fromFile.
     */
    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Submitting checks the text first and the contact second, each with its own toast. A
     * successful send clears both fields.
     */
    @Test
    public void feedbackNeedsTextAndContactThenIsSent() throws Exception {
        Activity main = app.startAsGuest();
        personalCentre(main);
        main.findViewById(R.id.btn_feedback).performClick();
        Activity feedback = app.next(1000);
        EditText text = feedback.findViewById(R.id.et_feedback), contact = feedback.findViewById(R.id.et_phone);
        View submit = feedback.findViewById(R.id.btn_submit);
        assertEquals("意见不能为空", toastOf(submit::performClick));
        text.setText("路灯坏了");
        assertEquals("手机号码或QQ不能为空", toastOf(submit::performClick));
        contact.setText("12345");
        assertEquals("提交成功", toastOf(submit::performClick));
        // The concatenation is empty only if both fields are.
        assertEquals("", text.getText().toString() + contact.getText());
    }

    /**
     * Opens the about screen from the personal centre and reads the app name and version labels.
     */
    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        Activity main = app.startAsGuest();
        personalCentre(main);
        main.findViewById(R.id.btn_about).performClick();
        Activity about = app.next(1000);
        assertEquals("智慧通", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /**
     * Two seconds of running let the startup requests fill cache_name_cities before clearing.
     * Without that, the final null check would pass without anything having been cleared.
     */
    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        Activity main = app.startAsGuest();
        app.run(2000);
        assertNotNull(ACache.get(main).getAsObject("cache_name_cities"));
        personalCentre(main);
        main.findViewById(R.id.btn_clear_cache).performClick();
        assertEquals("确定清除缓存吗？", dialogMessage());
        assertEquals("清除缓存成功", toastOf(() -> press(BUTTON_POSITIVE)));
        assertNull(ACache.get(main).getAsObject("cache_name_cities"));
    }

    /**
     * Tapping upgrade first shows a progress dialog. Once the check is answered, with the
     * installed version code left as it is, a dialog says the app is already the latest.
     */
    @Test
    public void manualUpdateCheckWaitsThenSaysTheAppIsTheLatest() throws Exception {
        Activity main = app.startAsGuest();
        personalCentre(main);
        main.findViewById(R.id.btn_upgrade).performClick();
        // texts collects the strings shown in the dialog's view tree; the list must hold the
        // progress message and nothing else.
        assertEquals("[正在获取新版本信息...]", AppStarter.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        app.run(2000);
        assertEquals("已经是最新版本了", dialogMessage());
    }

    /**
     * With the installed version lowered below the offered release, the home tab checks for
     * updates by itself within three seconds and offers it. Confirming must enqueue exactly one
     * DownloadManager request, for the APK path.
     */
    @Test
    public void homeTabFindsANewerReleaseAndDownloadsIt() throws Exception {
        // the installed app is older than the release the server offers (vCode 1)
        Context context = RuntimeEnvironment.getApplication();
        // Edits the package info Robolectric returns for this package, so the app's own version
        // lookup sees 0.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
        app.startAsGuest();
        app.run(3000);
        assertEquals("发现新版本", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        assertEquals("首个版本", dialogMessage());
        press(BUTTON_POSITIVE);
        // Lets the work queued by the positive button run before the download requests are
        // counted.
        app.run(100);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("/mobile/files/wisdom.apk"));
    }

    /**
     * The first back press only shows a toast and leaves the activity running. A second press,
     * with no time advanced in between, finishes it.
     */
    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        Activity main = app.startAsGuest();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Sets an active Wi-Fi network, starts as a guest and lets the startup requests run. The
     * server must then hold a push registration with the id kept in the jpush preferences, and a
     * login log with this device's id and WIFI. The log must show a successful registration, and
     * the app must flag the login log as recorded.
     */
    @Test
    public void mainTabsSendTheLoginLogAndThePushRegistration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the host's network names its type, as a phone's does
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // getTypeName reads mTypeName, and the login log is expected to carry WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.startAsGuest();
        app.run(2000);
        String device = DeviceUtils.getId(context);
        String regId = context.getSharedPreferences("jpush", 0).getString("registration_id", null);
        // (the activities of earlier tests in this JVM are still subscribed: they send the id too, each with its own device)
        assertTrue(saved("pushRegs", "\"jpushReg\":\"" + regId + "\""));
        assertTrue(ShadowLog.getLogsForTag("wisdom").stream().anyMatch(item -> item.msg.equals("jpush register success")));
        assertTrue(saved("loginLogs", "\"uniqueId\":\"" + device + "\"", "\"network\":\"WIFI\""));
        assertTrue(BaseApplication.getInstance().isLogRecord());
    }

    /** Whether the server holds a record in coll whose JSON holds each of fields. */
    private static boolean saved(String coll, String... fields) {
        return StubServer.last().saved(coll).stream().anyMatch(rec -> Arrays.stream(fields).allMatch(rec::contains));
    }

    /** The system's media provider, which scans the file a camera is asked to write: it knows no file. */
    public static class MediaProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
