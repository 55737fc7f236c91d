/*
 * Application subclass that, when the process starts, stores itself and its context in static
 * fields and then sets up the request queue, image cache, network status manager and push SDK, in
 * that order. It also keeps session state that other code sets: login flag, certificate status,
 * location, government id and logging flag. It hands out configuration stores: getConfig picks the
 * preference or properties store, loads it if needed and records it as the current one.
 */
package com.galvaza.wisdom.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.config.PreferenceConfig;
import com.galvaza.wisdom.base.config.PropertiesConfig;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.NetworkStatusManager;
import com.galvaza.wisdom.base.volleyext.RequestManager;
import com.galvaza.wisdom.base.volleyext.cache.ImageCacheManager;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.location.LocationClient;

public class BaseApplication extends Application {

    /**
     * Set in onCreate before init runs, so getInstance() returns null only before the Application
     * has been created.
     */
    private static BaseApplication mInstance;
    public static boolean IS_FOR_DLP = false;
    
    
    public String getCurrentGoverMentId() {
		return currentGoverMentId;
	}

	public void setCurrentGoverMentId(String currentGoverMentId) {
		this.currentGoverMentId = currentGoverMentId;
	}

	public boolean isLogRecord() {
        return isLogRecord;
    }

    public void setLogRecord(boolean isLogRecord) {
        this.isLogRecord = isLogRecord;
    }

    public GDLocation getLocation() {
        return mLocation;
    }

    public void setmLocation(GDLocation mLocation) {
        this.mLocation = mLocation;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    /** 是否开启日志记录 **/
    private boolean isLogRecord = false;

    private LocationClient mLocationClient;
    public GDLocation mLocation;
    private boolean isLogin;

    private String certStatus;
    private String currentGoverMentId;

    private static Context applicationContext;

    /**
     * Size passed to the image cache: 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MiB.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100; // PNG is lossless so
                                                      // quality is ignored but
                                                      // must be provided

    /**
     * 使用软文件存储配置项.参考：
     * 
     * {@link PreferenceConfig}
     */
    public static final int PREFERENCECONFIG = 0;
    /**
     * 使用软文件存储配置项.参考：
     * 
     * {@link PropertiesConfig}
     */
    public static final int PROPERTIESCONFIG = 1;
    public IConfig mCurrentConfig;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Both statics are assigned before init(), so getInstance() and getContext() already work
        // for anything init() calls.
        mInstance = this;
        BaseApplication.applicationContext = getApplicationContext();
        init();

    }

    /**
     * @Description: 初始化一些数据
     * @return void
     */
    private void init() {
        LogUtil.info("----App init create--");
        RequestManager.init(this);
        createImageCache();
        InitLocation();
        NetworkStatusManager.init(this);
        JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);

    }

    /**
     * @Description: 初始化位置信息（当前未做任何处理）
     * @return void
     */
    private void InitLocation() {
    }

    /**
     * Hands the cache the package code path, the 10 MiB size, lossless PNG at quality 100, and the
     * MEMORY cache type.
     */
    private void createImageCache() {
        ImageCacheManager.getInstance().init(
                this,
                this.getPackageCodePath(),
                DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT,
                DISK_IMAGECACHE_QUALITY,
                ImageCacheManager.CacheType.MEMORY);
    }

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Each call replaces mCurrentConfig, so the current config is whichever store was requested
     * last. A store is loaded only when it reports that it is not yet loaded.
     */
    public IConfig getConfig(int confingType) {
        if (confingType == PREFERENCECONFIG) {
            mCurrentConfig = PreferenceConfig.getPreferenceConfig(this);
        } else if (confingType == PROPERTIESCONFIG) {
            mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
        } else {
            // Any type other than 0 or 1 falls back to the properties store, so getConfig(5)
            // behaves like getConfig(PROPERTIESCONFIG).
            mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
        }

        if (!mCurrentConfig.isLoadConfig()) {
            mCurrentConfig.loadConfig();
        }

        return mCurrentConfig;
    }

    public IConfig getPreferenceConfig() {
        return getConfig(PREFERENCECONFIG);
    }

    public IConfig getPropertiesConfig() {
        return getConfig(PROPERTIESCONFIG);
    }

    /**
     * Defaults lazily to the preference store. getPreferenceConfig() sets mCurrentConfig as a side
     * effect of getConfig, which is why its return value is ignored here.
     */
    public IConfig getCurrentConfig() {
        if (mCurrentConfig == null) {
            getPreferenceConfig();
        }
        return mCurrentConfig;
    }

    /**
     * Never returns null. If the lookup throws NameNotFoundException, the stack trace goes to
     * System.err and a fresh PackageInfo with default field values is returned, so versionName is
     * null and versionCode is 0.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (info == null)
            info = new PackageInfo();
        return info;
    }

}
