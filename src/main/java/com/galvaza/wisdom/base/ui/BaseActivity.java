/*
 * Abstract base for the app's screens. On creation it clears the window background and title bar,
 * registers with AppManager, fetches the application's current config and then calls the
 * onAfterOnCreate hook. It also provides animated navigation, toast helpers and a progress HUD run
 * on the UI thread. On destroy it deregisters and cancels its tagged requests.
 */
package com.galvaza.wisdom.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.utils.AppManager;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.RequestManager;
import com.galvaza.wisdom.base.widget.ProgressHUD;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {
    protected Activity me;
    /** 配置信息 **/
    protected IConfig mCurrentConfig = null;
    /** 进度条 **/
    public ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.me = this;

        getWindow().setBackgroundDrawable(null);
        // Window features must be requested before any content view is set, so subclasses should
        // call setContentView only in onAfterOnCreate or later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        // 活动管理器
        AppManager.getAppManager().addActivity(this);

        if (mCurrentConfig == null) {
            mCurrentConfig = BaseApplication.getInstance().getCurrentConfig();
        }
        onAfterOnCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onAfterOnCreate(Bundle savedInstanceState) {
    }

    protected void onAfterSetContentView() {
    }

    public BaseApplication getGlobalApplication() {
        return (BaseApplication) getApplication();
    }

    /**
     * A null bundle yields an intent with no extras; otherwise the entries of bd are added as
     * extras.
     */
    public Intent getLocalIntent(Class<? extends Context> localIntent, Bundle bd) {
        Intent intent = new Intent(me, localIntent);
        if (bd != null) {
            intent.putExtras(bd);
        }
        return intent;
    }

    public void startActivity(Class<? extends Activity> activityClass) {
        me.startActivity(getLocalIntent(activityClass, null));
        // Uses the push_left animation pair, mirrored by the push_right pair that finish()
        // applies.
        me.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void startActivity(Class<? extends Activity> activityClass, Bundle bd) {
        me.startActivity(getLocalIntent(activityClass, bd));
        me.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void showMessage(Object msg) {
        // msg + "" goes through String.valueOf, so a null msg displays as null and the Integer 42
        // displays as 42.
        Toast.makeText(me, msg + "", Toast.LENGTH_SHORT).show();
    }

    public void showLongMessage(String msg) {
        ToastUtil.showLongMessage(me, msg);
    }

    public void showToast(String msg) {
        ToastUtil.showShortMessage(me, msg);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard showing if the user explicitly opened it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // 结束Activity&从栈中移除该Activity
        AppManager.getAppManager().finishActivity(this);
        // Requests tagged with this activity are cancelled after it leaves AppManager and before
        // the framework teardown in super.onDestroy().
        RequestManager.cancelByTag(this);
        super.onDestroy();
    }

	@Override
    @SuppressLint("NewApi")
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Finishes without the push_right exit animation that the overridden finish() adds.
     */
    public void defaultFinish() {
        super.finish();
    }

    protected void showProgress(final String msg) {
        // Posting to the UI thread lets this be called from background threads. Each call creates
        // a new HUD and overwrites mProgressHUD, so disProgress dismisses only the latest one.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD = ProgressHUD.show(me, msg, true, true, null);
            }
        });
    }

    protected void disProgress() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }
}
