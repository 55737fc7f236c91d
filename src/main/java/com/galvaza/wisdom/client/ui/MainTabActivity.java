/*
 * Hosts the four main tabs and sends two background reports. onCreate loads the user and
 * government ids from the shared config, registers for sticky PushMessageEvent posts, builds the
 * tabs and selects the index passed in the intent. onEvent sends the push registration id with
 * device details to the push endpoint, and onResume sends a login record unless BaseApplication
 * already marks one as sent. Neither request shows progress, and only the login record's callback
 * changes shared state.
 */
package com.galvaza.wisdom.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.DeviceUtils;
import com.galvaza.wisdom.base.utils.ExitDoubleClick;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.NetworkStatusManager;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.fragment.HomePageFragment;
import com.galvaza.wisdom.client.fragment.LocalInformationFragment;
import com.galvaza.wisdom.client.fragment.NativesMeetFragment;
import com.galvaza.wisdom.client.fragment.PersonalCenterFragment;
import com.galvaza.wisdom.client.jpush.PushMessageEvent;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.model.BaseModel;
import android.support.v4.app.FragmentTabHost;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;

public class MainTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	public final static String INTENT_TAB_INDEX = "intent_tab_index";

	private FragmentTabHost mTabHost;

	private int currentTab;

	private IConfig config;
	private String userId="";
	private String governmentId="";

	public final int NET_UNAVAILABLE = 0;
	public final int NET_MOBILE = 1;
	public final int NET_WIFI = 2;
	public final int NET_DISABLED = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		config= BaseApplication.getInstance().getCurrentConfig();
		userId = config.getString("id", "");
		governmentId = config.getString("governmentId", "");
		
		// Registration comes after the ids are loaded because a sticky event that was already
		// posted is delivered during register, and onEvent reads userId.
		EventBus.getDefault().register(this);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(this);
		initTabs();
		// A missing extra falls back to 0, the home tab; the value indexes the tabs in initTabs
		// order, so 3 selects the personal centre tab.
		int index = getIntent().getIntExtra(INTENT_TAB_INDEX, 0);
		mTabHost.setCurrentTab(index);
	}

	@Subscribe(sticky = true)
	public void onEvent(final PushMessageEvent event) {// 接受eventbus
		
		if( event!=null){
			
		LogUtil.info("jpush register id:"+event.getRegId());
		
		RequestClient<BaseModel> client = new RequestClient<BaseModel>(me);

		client.setOnLoadCompleteListener(new OnLoadFinishListener<BaseModel>() {

			@Override
			public void onLoadComplete(BaseModel response) {

				// A success is only logged; a failed registration is neither retried nor shown.
				if (response != null && response.code.equals("1")) {
					
					LogUtil.info("jpush register success");
				}

			}

		});
		PackageInfo info = BaseApplication.getInstance().getPackageInfo();
		
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("id", userId);
		params.put("appType", "user");
		params.put("deviceType", "android");
		params.put("deviceVer", String.valueOf(info.versionCode));
		params.put("uniqueCode", DeviceUtils.getId(this));
		params.put("jpushReg", event.getRegId());
		
		client.setUseProgress(false);
		client.execute(
				null,
				Urls.JPUSH_URL,
				BaseModel.class, params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// LoginActivity sets this flag on success, so the request here runs only while it is
		// unset, as after guest entry; until a response arrives, each resume sends another
		// request.
		boolean isLogged =BaseApplication.getInstance().isLogRecord();
		
		if(!isLogged){
			loginLogRequest();
		}
		
		
	}

	private void loginLogRequest(){
		
		PackageInfo info = BaseApplication.getInstance().getPackageInfo();
		
		 GDLocation gdLocation =BaseApplication.getInstance().getLocation();

		// Coordinates go out as longitude then latitude, so 120.15 and 30.28 give "120.15,30.28";
		// without a location the field is an empty string.
		String location="";
		if(gdLocation!=null){
		
		location =gdLocation.getLongitude()+","+gdLocation.getLatitude();
		
		LogUtil.info("location address:"+location);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userId", userId);
		params.put("governmentId", governmentId);
		params.put("client", "user");
		params.put("os", "android");
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("network", NetworkStatusManager.getInstance().getNetworkTypeName());
		params.put("clientVersion", info.versionName);
		params.put("coordinate", location);
		params.put("uniqueId", DeviceUtils.getId(this));

		RequestClient<BaseModel> client = new RequestClient<BaseModel>(me);

		client.setOnLoadCompleteListener(new OnLoadFinishListener<BaseModel>() {

			@Override
			public void onLoadComplete(BaseModel response) {
				// The flag is set without checking the response, so any completed call stops
				// further records.
				BaseApplication.getInstance().setLogRecord(true);

			}

		});
		
		client.setUseProgress(false);
		client.execute(
				null,
				Urls.LOGIN_RECORD,
				BaseModel.class, params);
	}
	

	private void initTabs() {

		mTabHost.addTab(
				setIndicator(this, mTabHost.newTabSpec("main"), R.drawable.selector_tab_home, "首页"),
				HomePageFragment.class, null);

		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec("localNews"), R.drawable.selector_tab_news, "本地资讯"),
				LocalInformationFragment.class, null);

		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec("nativeMeet"), R.drawable.selector_tab_meet, "同乡会"),
				NativesMeetFragment.class, null);

		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec("personal"), R.drawable.selector_tab_personal, "个人中心"),
				PersonalCenterFragment.class, null);
	
		// These tags are the ones setTabByTag accepts; "main" is selected first and then replaced
		// by the intent index in onCreate.
		mTabHost.setCurrentTabByTag("main");
		mTabHost.getTabWidget().setStripEnabled(false);
		mTabHost.getTabWidget().setDividerDrawable(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// The back key goes to ExitDoubleClick with 2000 and no callback instead of to the
		// superclass handler; every other key gets the default handling.
		case KeyEvent.KEYCODE_BACK:
			handled = false;
			ExitDoubleClick.getInstance(this).doDoubleClick(2000, null);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	public void setTabByTag(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}

	@Override
	public void onTabChanged(String s) {
		// Records the selected index in currentTab on every tab switch, whether by the user or by
		// code.
		currentTab = mTabHost.getCurrentTab();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to this instance reselects the tab with the same extra and the
		// same default as onCreate.
		int index = intent.getIntExtra(INTENT_TAB_INDEX, 0);
		mTabHost.setCurrentTab(index);
	}

	/**
	 * Builds each tab's indicator from ui_custom_tab with the given icon drawable and label, and
	 * returns the spec for addTab.
	 */
	private TabHost.TabSpec setIndicator(Context context, TabHost.TabSpec spec, int resId, String name) {
		View v = LayoutInflater.from(context).inflate(R.layout.ui_custom_tab, null);
		ImageView iv = (ImageView) v.findViewById(R.id.tab_icon);
		TextView tv = (TextView) v.findViewById(R.id.tab_text);
		iv.setImageResource(resId);
		tv.setText(name);
		return spec.setIndicator(v);

	}
}
