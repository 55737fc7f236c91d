/*
 * Returns a random UUID made on the first call and kept in a private preferences file, so the same
 * id comes back until the app's data is cleared.
 */
package com.galvaza.wisdom.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：安装时生成一次的 UUID（应用的 SharedPreferences 中保存），不需要任何权限。
 */
public class DeviceUtils {

    private static final String PREFS_NAME = "device";
    private static final String KEY_ID = "uniqueId";

    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        // synchronized keeps two first calls in one process from making two different ids.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
