/*
 * Wraps the system ConnectivityManager behind a static instance created by init; getInstance
 * returns null until init has run.
 */
package com.galvaza.wisdom.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：init 在 Application 启动时调用一次。
 */
public class NetworkStatusManager {

    private static NetworkStatusManager instance;
    private final ConnectivityManager mConnectivityManager;

    private NetworkStatusManager(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void init(Context context) {
        // The application context is used, so the instance does not hold on to an Activity.
        instance = new NetworkStatusManager(context.getApplicationContext());
    }

    public static NetworkStatusManager getInstance() {
        return instance;
    }

    /**
     * 当前网络类型名（如 "WIFI"、"MOBILE"），无网络时为空串
     */
    public String getNetworkTypeName() {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
