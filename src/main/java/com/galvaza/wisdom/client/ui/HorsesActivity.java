/*
 * Lists drivers near a location, with filters for place, status, service and vehicle type, paged
 * by offset like the search screen. onCreate wires the back and search buttons and either uses the
 * stored location or starts a location client whose fix calls initView; initView sets up the list
 * and runs the first doRefresh. The first successful refresh adds services and vehicle types from
 * the response and only then builds the four filter tabs, so the tabs depend on that call. Picking
 * a tab entry updates one filter field and refreshes. Choosing another place opens a place search
 * whose result replaces the location and refreshes again.
 */
package com.galvaza.wisdom.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.HorseAdapter;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.location.GDLocationListener;
import com.galvaza.wisdom.client.location.LocationClient;
import com.galvaza.wisdom.client.location.LocationClientOption;
import com.galvaza.wisdom.client.model.CarType;
import com.galvaza.wisdom.client.model.Driver;
import com.galvaza.wisdom.client.model.HorsesList;
import com.galvaza.wisdom.client.model.Service;
import com.galvaza.wisdom.client.service.HorsesListService;
import com.galvaza.wisdom.client.widget.LoadMoreListView;
import com.galvaza.wisdom.client.widget.select.SelectBar;
import com.galvaza.wisdom.client.widget.select.SelectTab;
import com.galvaza.wisdom.client.widget.select.listener.OnGroupItemClickListener;
import com.galvaza.wisdom.client.widget.select.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 司机列表
 * 
 * 
 */
@SuppressLint("ResourceAsColor") public class HorsesActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener,OnItemClickListener,OnGroupItemClickListener {
	public static final int PAGE_NUM = 10;
	private IConfig config;
	private String userId = "";
	private int beginNum = 0;
	/**
	 * Location sent with each request, longitude then latitude joined by a comma; it is replaced
	 * by the stored fix, a new fix or a place chosen in the place search.
	 */
	private String locationStr="103.53,30.04";
	/**
	 * Current location returned by the place search; it is only stored here.
	 */
	private String currentLocationStr="";
	/**
	 * Place returned by the place search; it is copied into locationStr when not empty.
	 */
	private String otherLocationStr="";
	
	private int currentPage = 1;
	/**
	 * Counts the refreshes, so that a page asked for before the latest one is not added to its list.
	 */
	private int refreshCount = 0;

	/**
	 * View
	 */
	private SwipeRefreshLayout mRefreshLayout;
	LoadMoreListView mListView;
	SelectBar selectBar;
	
	/**
	 * Entries of the first tab: position 0 reloads the stored fix and position 1 opens the place
	 * search.
	 */
	String[] myNearByLocations={"我的附近","其他位置"};
	/**
	 * Entries of the status tab; OnItemClick maps the second and third to state "0" and "1", and
	 * any other to "-1".
	 */
	String[] allStates={"所有状态","空闲","繁忙"};
	/**
	 * Names shown in the service and vehicle tabs, copied from serviceList and modelsList in the
	 * same order, so a tab position also indexes those lists.
	 */
	List<String> services=new ArrayList<String>();
	List<String> carTypes=new ArrayList<String>();
	private HorseAdapter adapter = null;

	List<Driver> list = new ArrayList<Driver>();
	private String tel="";
	private String state="-1";
	private String models="0";
	private String serviceId="0";
	
	/**
	 * Each list starts with one entry of id "0" covering all, added in onCreate, so entries from
	 * the response begin at position 1.
	 */
	private List<Service> serviceList=new ArrayList<Service>();
	private List<CarType> modelsList=new ArrayList<CarType>();
	
	/**
	 * Stays true until the first successful refresh builds the tabs; initView is only called while
	 * it is true.
	 */
	private boolean isFirstLoad=true;
	
	ImageView btn_back;
	ImageView btn_search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_horse);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search=(ImageView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(HorseSearchActivity.class);
			}
		});
		selectBar=(SelectBar) findViewById(R.id.select_bar);
		selectBar.setIndicatorColor(Color.parseColor("#6ac53d"));
		
		config = BaseApplication.getInstance().getCurrentConfig();
		userId = config.getString("id", "");
		
		GDLocation gdLocation=BaseApplication.getInstance().getLocation();
		if (gdLocation!=null) {
			locationStr=gdLocation.getLongitude()+","+gdLocation.getLatitude();
			LogUtil.info("location address:"+locationStr);
		}
		
		Service ser=new Service();
		ser.id="0";
		ser.name="全部服务";
		serviceList.add(ser);
		
		CarType type=new CarType();
		type.id="0";
		type.name="全部车型";
		modelsList.add(type);
		
		// A location client is started only when no location string is set; its listener then
		// calls initView, and the progress message stays up until a fix arrives.
		if (StringUtils.isEmpty(locationStr)) {
			tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(mGDLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(tempMode);
			option.setScanSpan(6000);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			showProgress("正在定位...");
		}else {
			if (isFirstLoad) {
				initView();
			}
		}
	}

	/**
	 * Binds the list to the adapter and pull-to-refresh, then loads the first page; the select bar
	 * is filled later, once that load succeeds.
	 */
	private void initView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView) findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
		adapter = new HorseAdapter(me);
		adapter.setList(list);
		mListView.setAdapter(adapter);
		// 顶部刷新的样式
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				doRefresh();
			}
		});
		
		doRefresh();
	}
	
	/**
	 * Always restarts at page 1 and offset 0, so each pull and each filter change shows the first
	 * page of the new result.
	 */
	private void doRefresh() {
		
		if (list!=null && list.size()>0) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		currentPage = 1;
		beginNum = 0;
		// Raising the counter makes any load-more response still in flight be dropped when it
		// arrives.
		refreshCount++;
		mRefreshLayout.setRefreshing(true);
		
		HorsesListService horseService = new HorsesListService(me);
		horseService.getHorsesList(userId, tel, locationStr, state, serviceId, models, String.valueOf(beginNum), String.valueOf(PAGE_NUM), new OnLoadFinishListener<HorsesList>(){

			@Override
			public void onLoadComplete(HorsesList response) {
				mRefreshLayout.setRefreshing(false);
				if (response != null) {
					if (response.code.equals("1")) {
						List<Driver> driverList = response.driverList;
						if (driverList != null && driverList.size() > 0) {
							// A total of 25 gives 24/10+1 = 3 pages, so loading more is enabled; a
							// total of 10 gives 1 page and turns it off.
							int totalPage=(response.totalNum-1)/PAGE_NUM+1;
							if (totalPage<=1) {
								mListView.setCanLoadMore(false);
							}else {
								mListView.setCanLoadMore(true);
							}
							
							list.clear();
							list.addAll(driverList);
							adapter.notifyDataSetChanged();
							mListView.onLoadMoreComplete();
						} else {
							mListView.setCanLoadMore(false);
						}
						
						// Services and vehicle types from the response are appended after the
						// "all" entries added in onCreate.
						if (response.serviceList!=null && response.serviceList.size()>0) {
							serviceList.addAll(response.serviceList);
						}
						if (response.modelsList!=null && response.modelsList.size()>0) {
							modelsList.addAll(response.modelsList);
						}
						
						
						// The tabs are built once, from the lists as they stand after this first
						// successful load.
						if (isFirstLoad) {
							initSelectBar();
							isFirstLoad=false;
						}
						
					} else {
						showMessage(response.msg);
					}
				} else {
					showMessage("数据获取失败");
				}
			}
		});
	}
	
	public void doLoadMore() {
		currentPage++;
		if (list != null && list.size() > 0) {
			// The offset is the number of rows shown, so after 20 rows the next request starts at
			// 20.
			beginNum = list.size();
		}
		// This is a snapshot of the counter, compared in the callback to detect a newer refresh.
		final int refresh = refreshCount;
		HorsesListService horseService = new HorsesListService(me);
		horseService.getHorsesList(userId, tel, locationStr, state, serviceId, models, String.valueOf(beginNum), String.valueOf(PAGE_NUM), new OnLoadFinishListener<HorsesList>() {

			@Override
			public void onLoadComplete(HorsesList response) {
				if (refresh != refreshCount) {
					return;
				}
				mRefreshLayout.setRefreshing(false);
				if (response != null) {
					if (response.code.equals("1")) {
						List<Driver> driverList = response.driverList;
						if (driverList != null && driverList.size() > 0) {
							int totalPage=(response.totalNum-1)/PAGE_NUM+1;
							// With 3 pages in total, loading more stops once currentPage reaches
							// 3.
							if (totalPage<=currentPage) {
								mListView.setCanLoadMore(false);
							}
							
							list.addAll(driverList);
							adapter.notifyDataSetChanged();
							mListView.onLoadMoreComplete();
						} else {
							mListView.setCanLoadMore(false);
						}
					} else {
						showMessage(response.msg);
						// The page is asked for again on the next scroll to the bottom.
						currentPage--;
						mListView.onLoadMoreComplete();
					}
				} else {
					showMessage("数据获取失败");
					currentPage--;
					mListView.onLoadMoreComplete();
				}
			}
		});
	}


	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	// 自定义监听类
	private GDLocationListener mGDLocationListener = new GDLocationListener() {

		// Called with each fix from the location client. It stores the fix in the application, so
		// a later choice of the first place entry can use it, and calls initView while the first
		// load has not yet succeeded.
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

			// The new fix replaces the request location and closes the progress message shown in
			// onCreate.
			locationStr = location.getLongitude() + "," + location.getLatitude();
			disProgress();
			
			if (!StringUtils.isEmpty(locationStr)) {
				BaseApplication.getInstance().setmLocation(location);
				
				if (isFirstLoad) {
					initView();
				}
			} else {
				showMessage("定位失败...");
			}
		}
	};

	
	/**
	 * Copies names out of serviceList and modelsList into the tab lists, then adds the tabs in the
	 * order place, status, service, vehicle; OnItemClick takes tab indexes 0 to 3 in that order.
	 */
	private void initSelectBar() {
		
		if (serviceList!=null && serviceList.size()>0) {
			for (int i = 0; i < serviceList.size(); i++) {
				Service ser=serviceList.get(i);
				services.add(ser.name);
			}
		}
		
		if (modelsList!=null && modelsList.size()>0) {
			for (int i = 0; i < modelsList.size(); i++) {
				CarType t=modelsList.get(i);
				carTypes.add(t.name);
			}
		}
		
		selectBar.addTabSingleList("我的附近", Arrays.asList(myNearByLocations), this);
		selectBar.addTabSingleList("选择状态", Arrays.asList(allStates), this);
		selectBar.addTabSingleList("选择服务", services, this);
		selectBar.addTabSingleList("选择车型", carTypes, this);

		selectBar.invalidate();
		
	}

	@Override
	public void onBackPressed() {
		// An open filter popup is closed first, and only a second back press leaves the screen.
		if(selectBar.isShowingPopup()){
			selectBar.hidePopup();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onLoadMore() {
		doLoadMore();
	}

	@Override
	public void OnGroupItemClick(ListView lv, String item, int position) {
		
	}

	/**
	 * The chosen text is matched against each tab's entries to find which filter changed, then the
	 * whole list reloads with all filters applied. For services and vehicle types, position
	 * indexes serviceList or modelsList, which line up with services and carTypes.
	 */
	@Override
	public void OnItemClick(ListView lv, String item, int position) {
		selectBar.hidePopup();
		
		if (!StringUtils.isEmpty(item)) {
			
			//选择状态
			if (Arrays.asList(allStates).contains(item)) {
				if (item.equals("空闲")) {
						state="0";
					}else if (item.equals("繁忙")) {
						state="1";
					}else {
						state="-1";
					}
				SelectTab tab=(SelectTab) selectBar.getmItems().get(1);
				tab.setText(item);
			}
			
			// 选择服务
			if (services.contains(item)) {
				serviceId=serviceList.get(position).id;
				SelectTab tab=(SelectTab) selectBar.getmItems().get(2);
				tab.setText(item);
			}
			
			//选择车型
			if (carTypes.contains(item)) {
				models=modelsList.get(position).id;
				LogUtil.info("车型ID:"+models);
				SelectTab tab=(SelectTab) selectBar.getmItems().get(3);
				tab.setText(item);
			}
			
			//我的附近
			if (Arrays.asList(myNearByLocations).contains(item)) {
				if (position==0) {
					GDLocation gdLocation=BaseApplication.getInstance().getLocation();
					if (gdLocation!=null) {
						locationStr=gdLocation.getLongitude()+","+gdLocation.getLatitude();
						LogUtil.info("location address:"+locationStr);
					}
				}else if (position==1) {
					// Request code 1001 ties the result to onActivityResult; the doRefresh below
					// still runs at once with the current location.
					Intent intent=new Intent(this, PoiKeywordSearchActivity.class);
					intent.putExtra("currentLocation", locationStr);
					startActivityForResult(intent, 1001);
				}
				SelectTab tab=(SelectTab) selectBar.getmItems().get(0);
				tab.setText(item);
			}
			doRefresh();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful place-search result with data is used; a non-empty place replaces
		// locationStr and reloads from page 1.
		if (requestCode==1001 && resultCode==RESULT_OK && data!=null) {
			 otherLocationStr=data.getStringExtra("location");
			 String currentLocation=data.getStringExtra("currentLocation");
			 if (!StringUtils.isEmpty(otherLocationStr)) {
				 locationStr=otherLocationStr;
				 doRefresh();
			}
			 
			 if (!StringUtils.isEmpty(currentLocation)) {
				 currentLocationStr=currentLocation;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only if onCreate started it; stopping it means no fixes arrive after
		// the screen is gone.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
}
