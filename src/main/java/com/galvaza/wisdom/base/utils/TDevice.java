/*
 * Reads an installed package's versionCode through BaseApplication's context; passing 0 as flags
 * fetches only the basic package info.
 */
package com.galvaza.wisdom.base.utils;

import android.content.pm.PackageManager;

import com.galvaza.wisdom.base.BaseApplication;

/**
 * 设备、应用信息
 */
public class TDevice {

    /**
     * 已安装包的 versionCode；未安装时为 -1
     */
    public static int getVersionCode(String packageName) {
        try {
            return BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
