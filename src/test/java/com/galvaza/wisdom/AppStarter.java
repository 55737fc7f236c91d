package com.galvaza.wisdom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvaza.wisdom.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, shared by StartExample and StartTest: the backend replacement, the
 * launcher from the manifest, the main looper with the network running, and each activity started.
 * As a test's rule it ends the test's last screen, so that no late reply of it runs in the next test's start.
 */
public class AppStarter extends ExternalResource {

    private ActivityController<? extends Activity> controller;

    @Override
    protected void after() {
        if (controller != null) {
            try {
                run(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            controller.pause().stop().destroy();
        }
    }

    /**
     * Let the framework's own TabHost run (both are named in robolectric.properties, for every test): Robolectric's shadows
     * of it keep the tabs off the TabWidget, so the main screen would show no tab bar.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Starts the backend replacement once per sandbox (each graphics mode loads the app and StubServer
     * anew) on the data file named by the property wisdom.data (default stubs/server/data.json) and
     * points the app at it (wisdom.server), which must happen before the sandbox's Urls class loads.
     */
    public static String startServer() throws IOException {
        if (StubServer.last() == null) {
            System.setProperty("wisdom.server", new StubServer().start(new File(System.getProperty("wisdom.data", "stubs/server/data.json"))));
        }
        return StubServer.last().getBase();
    }

    /** Stops the backend replacement: the app's requests then fail as with a dead server. */
    public static void stopServer() {
        StubServer.last().stop();
    }

    /**
     * Starts the backend replacement again at the same address on its data file, with copies more records like the
     * first of each collection named (numbered in id, tel, nickName and title).
     */
    public static void serve(int copies, String... colls) throws IOException {
        StubServer.last().stop();
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("wisdom.data", "stubs/server/data.json")))).getAsJsonObject();
        for (String coll : colls) {
            JsonArray rows = data.getAsJsonArray(coll);
            for (int i = 0; i < copies; i++) {
                JsonObject copy = rows.get(0).getAsJsonObject().deepCopy();
                for (String key : new String[] {"id", "tel", "nickName", "title"}) {
                    if (copy.has(key)) {
                        copy.addProperty(key, copy.get(key).getAsString() + i);
                    }
                }
                rows.add(copy);
            }
        }
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data.toString());
        new StubServer().start(file, URI.create(StubServer.last().getBase()).getPort());
    }

    /** Saves a post of the demo user on the server, as a publish screen does (fields: name, value, ...). */
    public static void post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("userId=u1");
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (InputStream reply = new URL(startServer() + path + "?" + form).openStream()) {
            assertTrue(new String(reply.readAllBytes(), StandardCharsets.UTF_8).contains("发布成功"));
        }
    }

    /** Scrolls the list to its end, where the next page loads, and lets that page come. */
    public void scrollToTheEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 2);
        run(1500);
    }

    /** Scrolls the list to its end, where the next page loads; returns the rows it then holds. */
    public int rowsAtTheEnd(ListView list) throws Exception {
        scrollToTheEnd(list);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER. */
    public Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        return start(main.setClassName(info.packageName, info.name));
    }

    /** Starts the activity of intent; the previous one stops, and is destroyed if it finished. */
    public Activity start(Intent intent) throws Exception {
        if (controller != null) {
            controller.pause().stop();
            if (controller.get().isFinishing()) {
                controller.destroy();
            }
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper (its clock included, for animations and delayed posts) and lets the
     * network answer, for up to ms of clock time or until an activity is started; returns that
     * activity's intent, or null.
     */
    public Intent run(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 100) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return null;
    }

    /** Starts the screen the current one starts within ms of clock time; fails when none is started. */
    public Activity next(long ms) throws Exception {
        Intent intent = run(ms);
        if (intent == null) {
            throw new AssertionError("no screen started from " + controller.get().getClass().getSimpleName());
        }
        return start(intent);
    }

    /** A fresh install's start up to the login screen: welcome, then the guide's start button. */
    public Activity startToLogin() throws Exception {
        launch();
        next(8000).findViewById(R.id.btn_start).performClick();
        return next(1000);
    }

    /** A fresh install's start up to the main tabs as a guest (游客浏览). */
    public Activity startAsGuest() throws Exception {
        startToLogin().findViewById(R.id.btn_guider).performClick();
        return next(1000);
    }

    /** A fresh install's start up to the main tabs, logged in on the login screen as tel/password. */
    public Activity startLoggedIn(String tel, String password) throws Exception {
        Activity login = startToLogin();
        ((EditText) login.findViewById(R.id.et_username)).setText(tel);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(5000);
    }

    /** The texts of the visible TextViews of the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
