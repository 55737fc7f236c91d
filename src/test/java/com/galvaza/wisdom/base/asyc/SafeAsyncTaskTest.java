/*
 * Checks that a SafeAsyncTask runs call() off the main thread and then runs its success or
 * exception hook, followed by the finally hook, on the main looper. The Task subclass writes every
 * hook into the shared calls list. Each result hook also records whether it ran on the main
 * looper. The tests compare that list with the expected order. runUntilFinished pumps the main
 * looper until "finally" shows up, because the result hooks only arrive through that looper.
 */
package com.galvaza.wisdom.base.asyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SafeAsyncTaskTest {

    /**
     * A CopyOnWriteArrayList, because call() adds to it from a background thread while the test
     * thread reads it in runUntilFinished and in the assertions.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();

    private class Task extends SafeAsyncTask<String> {
        private final boolean fail;
        /**
         * Set inside call() so the success test can afterwards compare it with the main looper's
         * thread.
         */
        private Thread callThread;

        Task(boolean fail) {
            this.fail = fail;
        }

        @Override
        protected void onPreExecute() throws Exception {
            calls.add("pre");
        }

        @Override
        public String call() throws Exception {
            callThread = Thread.currentThread();
            calls.add("call");
            if (fail) {
                throw new IllegalStateException("boom");
            }
            return "r";
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            // The trailing flag is true only when the hook runs on the main looper, so an expected
            // entry such as "success:r:true" checks both the result and the thread.
            calls.add("success:" + t + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            calls.add("exception:" + e.getMessage() + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void onFinally() throws RuntimeException {
            calls.add("finally");
        }
    }

    /** Runs the main looper until onFinally has been called. */
    private void runUntilFinished() throws InterruptedException {
        // Gives up after five seconds, so a task that never finishes fails on the list assertion
        // instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!calls.contains("finally") && System.currentTimeMillis() < end) {
            // idle() runs whatever the worker has posted to the main looper, and the sleep lets
            // the worker move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void successRunsCallInTheBackgroundThenSuccessAndFinallyOnTheMainThread() throws Exception {
        Task task = new Task(false);
        task.execute();
        runUntilFinished();
        assertEquals(Arrays.asList("pre", "call", "success:r:true", "finally"), calls);
        assertNotEquals(Looper.getMainLooper().getThread(), task.callThread);
    }

    @Test
    public void exceptionGoesToOnExceptionThenFinallyWithoutSuccess() throws Exception {
        new Task(true).execute();
        runUntilFinished();
        // There is no success entry, so a thrown exception skips onSuccess, and its message "boom"
        // reaches onException on the main looper.
        assertEquals(Arrays.asList("pre", "call", "exception:boom:true", "finally"), calls);
    }
}
