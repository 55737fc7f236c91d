/*
 * Backs AbstractConfig with an in-memory Properties table mirrored to a file in the app's files
 * directory. Reads come only from memory, so values in the file are not seen until loadConfig has
 * merged them in. Every write, removal or clear rewrites the whole file from memory.
 */
package com.galvaza.wisdom.base.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 使用 Properties 文件（应用 files 目录下）存储配置项。Each change is written to the file at once;
 * loadConfig reads it. One instance per application context.
 */
public class PropertiesConfig extends AbstractConfig {

    private static final String FILE_NAME = "config.properties";
    private static PropertiesConfig mPropertiesConfig;

    /**
     * Holds all values; load adds to it without clearing, so a key set before loadConfig keeps its
     * value unless the file also has that key.
     */
    private final Properties mProperties = new Properties();
    private final File mFile;

    private PropertiesConfig(Context context) {
        super(context);
        mFile = new File(context.getFilesDir(), FILE_NAME);
    }

    public static synchronized PropertiesConfig getPropertiesConfig(Context context) {
        Context app = context.getApplicationContext();
        if (mPropertiesConfig == null || mPropertiesConfig.mContext != app) {
            mPropertiesConfig = new PropertiesConfig(app);
        }
        return mPropertiesConfig;
    }

    @Override
    public void loadConfig() {
        // A missing file, as on a first run, leaves the table empty; a read error is logged, and
        // the config is still marked loaded.
        if (mFile.exists()) {
            try (InputStream in = new FileInputStream(mFile)) {
                mProperties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.loadConfig();
    }

    private void save() {
        // FileOutputStream truncates the file, so each save replaces the file's contents with the
        // full current table; if saving fails, the change still stays in memory.
        try (OutputStream out = new FileOutputStream(mFile)) {
            mProperties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String read(String key) {
        return mProperties.getProperty(key);
    }

    @Override
    protected void write(String key, String value) {
        mProperties.setProperty(key, value);
        save();
    }

    @Override
    public void remove(String... key) {
        for (String k : key) {
            mProperties.remove(k);
        }
        save();
    }

    @Override
    public void clear() {
        mProperties.clear();
        save();
    }
}
