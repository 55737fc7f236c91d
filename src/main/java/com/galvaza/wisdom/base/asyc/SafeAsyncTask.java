/*
 * Runs a task in three hops. execute posts to the main looper, which runs onPreExecute and then
 * hands call to a shared thread pool. The worker's outcome, a result or an exception, is posted
 * back to the main looper, where done picks onSuccess or onException. The handler field is set in
 * execute and read by post, so execute must run before any result is posted.
 */
package com.galvaza.wisdom.base.asyc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台任务：call() 在后台线程执行，onPreExecute、onSuccess/onException、onFinally 在 UI 线程执行。
 * An exception from onPreExecute, call or onSuccess goes to onException; onFinally always runs last.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Shared by every task; a cached pool makes a new thread when none is idle, so tasks do not
     * queue behind each other.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private Handler handler;

    public void execute() {
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onPreExecute();
                } catch (Exception e) {
                    // A failure here skips call entirely, and done runs onException and onFinally
                    // in this same UI-thread pass.
                    done(null, e);
                    return;
                }
                DEFAULT_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // call() runs on the pool thread; its return value or its exception is
                            // only carried back through post, never handled here.
                            post(call(), null);
                        } catch (Exception e) {
                            post(null, e);
                        }
                    }
                });
            }
        });
    }

    private void post(final ResultT result, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                done(result, error);
            }
        });
    }

    /**
     * An exception thrown by onSuccess is rerouted to onException, while one thrown by onException
     * itself propagates after onFinally has run.
     */
    private void done(ResultT result, Exception error) {
        try {
            if (error != null) {
                onException(error);
            } else {
                try {
                    onSuccess(result);
                } catch (Exception e) {
                    onException(e);
                }
            }
        } finally {
            onFinally();
        }
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        Log.e("SafeAsyncTask", "task failed", e);
    }

    protected void onFinally() throws RuntimeException {
    }
}
