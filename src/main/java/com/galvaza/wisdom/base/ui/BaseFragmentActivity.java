/*
 * Lighter base for fragment-hosting screens that removes the title bar and offers the same
 * UI-thread progress HUD helpers. It does not register with AppManager, load config or add
 * transition animations.
 */
package com.galvaza.wisdom.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.galvaza.wisdom.base.widget.ProgressHUD;

public class BaseFragmentActivity extends FragmentActivity {
    protected Activity me;

    /** 进度条 **/
    public ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.me = this;

        // Must run before a subclass sets any content view, because window features cannot be
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void finish() {
        super.finish();
    }

    public void defaultFinish() {
        super.finish();
    }

    /**
     * Each call replaces mProgressHUD, so an earlier HUD can no longer be dismissed through
     * disProgress.
     */
    protected void showProgress(final String msg) {
        this.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD = ProgressHUD.show(me, msg, true, true, null);
            }
        });
    }

    protected void disProgress() {
        this.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }
}
