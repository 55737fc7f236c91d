/*
 * Backs AbstractConfig with one private SharedPreferences file that stores every value as a
 * string, and hands out a single shared instance tied to the application context.
 */
package com.galvaza.wisdom.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用 SharedPreferences 存储配置项。One instance per application context (a new Application, as
 * in a fresh process, gets a new one).
 */
public class PreferenceConfig extends AbstractConfig {

    private static final String PREFERENCE_NAME = "preference_config";
    private static PreferenceConfig mPreferenceConfig;

    private final SharedPreferences mPreferences;

    private PreferenceConfig(Context context) {
        super(context);
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceConfig getPreferenceConfig(Context context) {
        Context app = context.getApplicationContext();
        // The application context is compared by identity, so a new Application object gets a new
        // instance, and passing an Activity still yields the app-wide one.
        if (mPreferenceConfig == null || mPreferenceConfig.mContext != app) {
            mPreferenceConfig = new PreferenceConfig(app);
        }
        return mPreferenceConfig;
    }

    @Override
    protected String read(String key) {
        // Values are only ever stored with putString, so a null default maps an absent key to
        // null, which AbstractConfig treats as missing.
        return mPreferences.getString(key, null);
    }

    @Override
    protected void write(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String... key) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String k : key) {
            editor.remove(k);
        }
        // All removals go through one editor and are applied together.
        editor.apply();
    }

    @Override
    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
