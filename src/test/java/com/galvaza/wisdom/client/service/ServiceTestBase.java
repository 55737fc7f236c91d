package com.galvaza.wisdom.client.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The app's services against the backend replacement (started once per JVM, with the app's
 * address setting pointed at it before Urls loads), called with an activity as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        AppStarter.startServer();
    }

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Makes the call and idles the main looper (where Volley delivers) until its listener is called, at most 10 s. */
    protected static <T> T await(Consumer<OnLoadFinishListener<T>> call) throws InterruptedException {
        AtomicReference<T> reply = new AtomicReference<T>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(r -> {
            reply.set(r);
            done.set(true);
        });
        for (long end = System.currentTimeMillis() + 10000; !done.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply from the server", done.get());
        return reply.get();
    }
}
