/*
 * Runs the launch screen: onCreate starts a location client and a loading animation, and the end
 * of that animation decides where the app goes next. Location fixes arrive through
 * mGDLocationListener, which stores a usable fix in BaseApplication and dismisses the progress
 * shown at startup. When the animation ends, the "isFirstIn" flag in the "first_pref" preferences
 * sends the user to GuideActivity. Otherwise a saved tel and password in the current config
 * trigger doLoginRequest, and without them LoginActivity opens. Every branch finishes this
 * activity, and onDestroy stops the location client.
 */
package com.galvaza.wisdom.client.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.location.GDLocationListener;
import com.galvaza.wisdom.client.location.LocationClient;
import com.galvaza.wisdom.client.location.LocationClientOption;
import com.galvaza.wisdom.client.model.LoginModel;
import com.galvaza.wisdom.client.service.UserManagerService;

/**
 * 启动Activity
 */

public class WelcomeActivity extends BaseActivity {

    /** Widgets **/
    private ImageView loadingItem;
    private Animation welcomeAnimation;

    /**
     * Private preferences file holding the "isFirstIn" flag; this class only reads that flag, and
     * an absent flag counts as true.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private SharedPreferences preferences;

    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    private LocationClient mLocationClient;

    /**
     * Last accepted fix as "longitude,latitude"; only the location listener writes it.
     */
    private String locationStr = "";
    /**
     * Current app config, fetched in onCreate; it supplies the saved credentials and receives the
     * governmentId after a successful login.
     */
    IConfig config = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
        config = BaseApplication.getInstance().getCurrentConfig();
        preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);

        // The listener is registered and the options are set before start(), and the client keeps
        // running until onDestroy calls stop().
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mGDLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // findWidgets and initComponent must run before excuteOther, which starts welcomeAnimation
        // on loadingItem; the progress shown here is closed by the location listener, not by the
        // animation.
        findWidgets();
        initComponent();
        showProgress("正在初始化...");
        excuteOther();
    }

    private void doLoginRequest(String account, String password) {
        UserManagerService service = new UserManagerService(this);
        // Success needs a non-null response whose code is "1"; any other code shows the server's
        // msg, a null response shows a fixed message, and both fall back to LoginActivity.
        service.executeLogin(account, password, new OnLoadFinishListener<LoginModel>() {
            @Override
            public void onLoadComplete(LoginModel response) {
                if (response != null) {
                    if (response.code.equals("1")) {
                        BaseApplication.getInstance().setLogin(true);
                        // An empty governmentId from the server is replaced with a fixed default
                        // id before it is saved to the config and to BaseApplication.
                        if (StringUtils.isEmpty(response.governmentId)) {
                            response.governmentId = "8a10d4c44d740536014d74066fc60002";
                        }
                        config.setString("governmentId", response.governmentId);
                        BaseApplication.getInstance().setCurrentGoverMentId(
                                response.governmentId);
                        startActivity(MainTabActivity.class);
                        finish();
                    } else {
                        showMessage(response.msg);
                        startActivity(LoginActivity.class);
                        finish();
                    }
                } else {
                    showMessage("登录失败");
                    startActivity(LoginActivity.class);
                    finish();
                }
            }
        });
    }

    /**
     * 寻找控件
     */
    protected void findWidgets() {
        loadingItem = (ImageView) findViewById(R.id.iv_welcome_loading_item);
    }

    /**
     * 初始化控件
     */
    protected void initComponent() {
        welcomeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.welcome_loading);
        // The listener is attached here, so the navigation in onAnimationEnd runs once this
        // animation finishes.
        welcomeAnimation.setAnimationListener(new WelcomeAnimatorListener(
                this));
    }

    /**
     * Receives fixes from mLocationClient; the StringBuffer builds a text dump of the fix, adding
     * speed and address for location type 61 and the address alone for type 161.
     */
    private GDLocationListener mGDLocationListener = new GDLocationListener() {
        @Override
        public void onReceiveLocation(GDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nloctype or error code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == 61) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == 161) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            }

            // Only a fix with latitude and longitude both above zero is stored; for example
            // latitude 30.5 and longitude 114.3 give locationStr "114.3,30.5" and the fix goes to
            // BaseApplication, while a zero or negative coordinate shows the failure message.
            if (location.getLatitude() > 0 && location.getLongitude() > 0) {
                locationStr = location.getLongitude() + "," + location.getLatitude();
                if (!StringUtils.isEmpty(locationStr)) {
                    BaseApplication.getInstance().setmLocation(location);
                } else {
                    showMessage("定位失败...");
                }
            } else {
                showMessage("定位失败...");
            }

            // Runs after every callback, successful or not, so the startup progress closes on the
            // first fix received.
            disProgress();
        }
    };

    /**
     * 执行其他的
     */
    protected void excuteOther() {
        loadingItem.startAnimation(welcomeAnimation);
    }

    /**
     * Holds the activity only to call finish() after navigating; onAnimationStart and
     * onAnimationRepeat do nothing.
     */
    class WelcomeAnimatorListener implements Animation.AnimationListener {
        private WelcomeActivity welcomeActivity;;

        public WelcomeAnimatorListener(WelcomeActivity welcomeActivity) {
            super();
            this.welcomeActivity = welcomeActivity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // 动画一开始的方法

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both values default to "", so a missing entry counts as empty and skips auto-login.
            String phone = config.getString("tel", "");
            String password = config.getString("password", "");
            // 动画结束
            boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
            if (isFirstIn) {
                // 第一次启动时 进入引导页
                startActivity(GuideActivity.class);
                welcomeActivity.finish();
            } else {
                // Auto-login needs both phone and password non-empty; in that branch this activity
                // stays open until the login callback finishes it.
                if (!StringUtils.isEmpty(phone)
                        && !StringUtils.isEmpty(password)) {
                    doLoginRequest(phone, password);
                } else {
                    startActivity(LoginActivity.class);
                    welcomeActivity.finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told of resume and pause in the matching lifecycle methods, after the
        // superclass calls.
        JPushInterface.onResume(me);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(me);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }
}
