/*
 * Writes info and debug messages to the Android log under one fixed tag.
 */
package com.galvaza.wisdom.base.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "wisdom";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
