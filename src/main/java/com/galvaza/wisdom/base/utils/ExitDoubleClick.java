/*
 * Finishes the activity on the second of two presses made within a given time, and shows a toast
 * on the first; the instance is shared until a different activity asks for one.
 */
package com.galvaza.wisdom.base.utils;

import android.app.Activity;

/**
 * 再按一次退出：第一次按下给出提示，在给定时间内再按一次则结束 Activity。
 */
public class ExitDoubleClick {

    private static final String DEFAULT_MSG = "再按一次退出程序";
    private static ExitDoubleClick instance;

    private final Activity mActivity;
    private long mLastClickTime;

    private ExitDoubleClick(Activity activity) {
        this.mActivity = activity;
    }

    public static synchronized ExitDoubleClick getInstance(Activity activity) {
        if (instance == null || instance.mActivity != activity) {
            instance = new ExitDoubleClick(activity);
        }
        return instance;
    }

    /**
     * @param ms  两次按下的最大间隔（毫秒）
     * @param msg 提示信息，null 时用默认提示
     */
    public void doDoubleClick(int ms, String msg) {
        long now = System.currentTimeMillis();
        // With ms = 2000, presses 1500 ms apart finish the activity, while presses 2500 ms apart
        // only show the toast again and restart the wait.
        if (mLastClickTime > 0 && now - mLastClickTime < ms) {
            mLastClickTime = 0;
            mActivity.finish();
        } else {
            mLastClickTime = now;
            ToastUtil.showShortMessage(mActivity, msg == null ? DEFAULT_MSG : msg);
        }
    }
}
