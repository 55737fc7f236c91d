/*
 * Builds the home screen: a county picker in the title bar, a banner carousel, and a fixed grid of
 * sixteen service tiles that each open another screen. When the view is first built, the county
 * list comes from the disk cache or, failing that, from a server request sent with the device
 * coordinates. The county with the smallest distance becomes current: its id is stored in the
 * application and in config under "governmentId", and then the home data request is sent. The home
 * data response is cached under "mainhomedata" and rebuilds the carousel from banners of type "0",
 * or shows a mask image when there are none. Picking a county from the dropdown repeats these
 * steps and posts a CityChangeEvent.
 */
package com.galvaza.wisdom.client.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.client.adapter.CountyAdapter;
import com.galvaza.wisdom.client.adapter.GridAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.event.CityChangeEvent;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.CityEntity;
import com.galvaza.wisdom.client.model.CityListVo;
import com.galvaza.wisdom.client.ui.AgricultureProductMarketActivity;
import com.galvaza.wisdom.client.ui.BigLifeActivity;
import com.galvaza.wisdom.client.ui.DeliciousStreetActivity;
import com.galvaza.wisdom.client.ui.DialectGreetingsActivity;
import com.galvaza.wisdom.client.ui.EntertainmentActivity;
import com.galvaza.wisdom.client.ui.HorsesActivity;
import com.galvaza.wisdom.client.ui.LocalBankListActivity;
import com.galvaza.wisdom.client.ui.LocalBusinessActivity;
import com.galvaza.wisdom.client.ui.LocalInfoBarActivity;
import com.galvaza.wisdom.client.ui.LoginActivity;
import com.galvaza.wisdom.client.ui.NewCountrysideListActivity;
import com.galvaza.wisdom.client.ui.PublicServiceActivity;
import com.galvaza.wisdom.client.ui.ShoppingMallActivity;
import com.galvaza.wisdom.client.ui.SmartHomeActivity;
import com.galvaza.wisdom.client.ui.TouristSpotActivity;
import com.galvaza.wisdom.client.ui.UniversalQueryActivity;
import com.galvaza.wisdom.client.ui.UsedMarketActivity;
import com.galvaza.wisdom.client.ui.VisitingServiceActivity;
import com.galvaza.wisdom.client.ui.WeatherActivity;
import com.galvaza.wisdom.client.ui.WebDetailActivty;
import com.galvaza.wisdom.client.upgrade.UpdateManager;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.utils.ListItemPicker;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageFragment extends BaseFragment implements
BaseSliderView.OnSliderClickListener{
	/**
	 * Root view built once per fragment instance; once set, onCreateView returns it unchanged, so
	 * the listeners and the chosen county survive a return to this tab.
	 */
	View v=null;
	private LinearLayout btnTitle;
	/**
	 * Dropdown list of counties shown inside the popup; its adapter is set again whenever a county
	 * list arrives.
	 */
	private ListItemPicker<CityEntity> countyListPicker;
	private CountyAdapter countyAdapter;
	/**
	 * Carousel; null until the first home data response, then looked up again from v on every
	 * later response after its old sliders are removed.
	 */
	private InfiniteIndicatorLayout mAnimCircleIndicator;
    private GridView gridView;
    /**
     * Tiles in display order; a tile's index is the position that the switch in setListener uses,
     * so reordering here needs the same change there.
     */
    private List<GridAdapter.Item> mItems = new ArrayList<GridAdapter.Item>();  
    GridAdapter adapter = null;
    private TextView tvTitle;
    private ImageView ivMask;
    /**
     * Popup currently holding the county list, or null after dismissMenu closes it.
     */
    private PopupWindow popWin = null;
    ImageView tianqi;
    RelativeLayout btnGreeting;
    /**
     * Current county list; replaced whole by the cached or server list, never merged.
     */
    private List<CityEntity> cities;
    private IConfig config;
    /**
     * Banners from the latest home data response, or from the cached copy read in onCreateView.
     */
    private List<Banner> banner;
    /**
     * County name handed to the weather screen; overwritten when a county is chosen automatically
     * or by the user.
     */
    private String cityName="丹棱"; 
    BannerHomeData bannerHomeData;
	
	/**
	 * Fills mItems with the sixteen tiles before onCreateView runs, so the grid adapter receives
	 * the complete list; each tile sets the same colorValue.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridAdapter.Item item = new GridAdapter.Item();
		item.text="车马优道";
		item.resId=R.drawable.ic_home_car;
		item.colorValue="#ffffff";
    	mItems.add(item);
    	GridAdapter.Item item1 = new GridAdapter.Item();
    	item1.text="本地商家";
    	item1.resId=R.drawable.ic_home_business;
    	item1.colorValue="#ffffff";
    	mItems.add(item1);
    	GridAdapter.Item item2 = new GridAdapter.Item();
    	item2.text="休闲娱乐";
    	item2.resId=R.drawable.ic_home_amusement;
    	item2.colorValue="#ffffff";
    	mItems.add(item2);
    	GridAdapter.Item item3 = new GridAdapter.Item();
    	item3.text="本地信息栏";
    	item3.resId=R.drawable.ic_home_message;
    	item3.colorValue="#ffffff";
    	mItems.add(item3);
    	GridAdapter.Item item4 = new GridAdapter.Item();
    	item4.text="吃喝玩乐";
    	item4.resId=R.drawable.ic_home_food;
    	item4.colorValue="#ffffff";
    	mItems.add(item4);
    	GridAdapter.Item item5 = new GridAdapter.Item();
    	item5.text="本地网购商城";
    	item5.resId=R.drawable.ic_home_shop;
    	item5.colorValue="#ffffff";
    	mItems.add(item5);
    	GridAdapter.Item item6 = new GridAdapter.Item();
    	item6.text="农产土特产";
    	item6.resId=R.drawable.ic_home_speciality;
    	item6.colorValue="#ffffff";
    	mItems.add(item6);
    	GridAdapter.Item item7 = new GridAdapter.Item();
    	item7.text="上门服务";
    	item7.resId=R.drawable.ic_home_door;
    	item7.colorValue="#ffffff";
    	mItems.add(item7);
    	GridAdapter.Item item8 = new GridAdapter.Item();
    	item8.text="本地旅游";
    	item8.resId=R.drawable.ic_home_tour;
    	item8.colorValue="#ffffff";
    	mItems.add(item8);
    	GridAdapter.Item item9 = new GridAdapter.Item();
    	item9.text="新农村";
    	item9.resId=R.drawable.ic_home_country;
    	item9.colorValue="#ffffff";
    	mItems.add(item9);
    	GridAdapter.Item item10 = new GridAdapter.Item();
    	item10.text="二手交易";
    	item10.resId=R.drawable.ic_home_used;
    	item10.colorValue="#ffffff";
    	mItems.add(item10);
    	GridAdapter.Item item11 = new GridAdapter.Item();
    	item11.text="公共服务";
    	item11.resId=R.drawable.ic_home_serve;
    	item11.colorValue="#ffffff";
    	mItems.add(item11);
    	GridAdapter.Item item12 = new GridAdapter.Item();
    	item12.text="万能查询";
    	item12.resId=R.drawable.ic_home_search;
    	item12.colorValue="#ffffff";
    	mItems.add(item12);
    	GridAdapter.Item item13 = new GridAdapter.Item();
    	item13.text="智能家居";
    	item13.resId=R.drawable.ic_home_house;
    	item13.colorValue="#ffffff";
    	mItems.add(item13);
    	GridAdapter.Item item14 = new GridAdapter.Item();
    	item14.text="本地金融";
    	item14.resId=R.drawable.ic_home_finance;
    	item14.colorValue="#ffffff";
    	mItems.add(item14);
    	GridAdapter.Item item15 = new GridAdapter.Item();
    	item15.text="大生活圈";
    	item15.resId=R.drawable.ic_home_life;
    	item15.colorValue="#ffffff";
    	mItems.add(item15);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the existing view also skips checkUpdate and doRequestCityList, so neither
		// runs again for this fragment instance.
		if(v!=null) return v;//切回首页时保留已选的县，不再按最近的县重设
		// Inflated with a null parent, so the layout is not attached to container here and the
		// fragment machinery adds it.
		v=inflater.inflate(R.layout.fragment_home_page, null);
		config=BaseApplication.getInstance().getCurrentConfig();
		tianqi=(ImageView) v.findViewById(R.id.btn_tianqi);
    	btnGreeting=(RelativeLayout) v.findViewById(R.id.btn_right);
    	btnTitle=(LinearLayout) v.findViewById(R.id.btn_title);
    	tvTitle=(TextView) v.findViewById(R.id.tv_title);
    	ivMask=(ImageView) v.findViewById(R.id.iv_mask);
    	// Starts with an empty list so the adapter holds a list before any county data arrives.
    	if(cities==null) cities=new ArrayList<CityEntity>();
    	countyAdapter = new CountyAdapter(getActivity());
		countyAdapter.setList(cities);

		// If building the picker throws, the trace is only printed and countyListPicker stays
		// null.
		try {
			countyListPicker = new ListItemPicker<CityEntity>(getActivity(), countyAdapter);
			countyListPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The title shows the chosen county's name plus the suffix; the id must be
					// written to config before doMainDataRequest, which reads "governmentId" back
					// from config.
					tvTitle.setText(countyAdapter.getList().get(position).name+"智慧通");
					cityName=countyAdapter.getList().get(position).name;
					BaseApplication.getInstance().setCurrentGoverMentId(countyAdapter.getList().get(position).id);
					config.setString("governmentId", countyAdapter.getList().get(position).id);
					// Subscribers are told of the change first; then the popup is closed and home
					// data is reloaded for the new county.
					EventBus.getDefault().post(new CityChangeEvent());
					dismissMenu();
					doMainDataRequest();
				}
			});
			countyListPicker.setButtonVisible(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//关闭面板
					dismissMenu();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		tianqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weather screen receives the current county name under the key "cityName".
				Bundle bd=new Bundle();
				bd.putString("cityName", cityName);
				startActivity(WeatherActivity.class,bd);
			}
		});
		btnTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new popup is created on every click, anchored below the header bar, and reuses
				// the same picker view each time.
				showPopWinAsDropdown(countyListPicker.getView(), v.findViewById(R.id.header_bar));
			}
		
		});
		btnGreeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(DialectGreetingsActivity.class);
			}
		});
		// Restores banners from the last cached home data; the carousel itself is built only in
		// the home data response handler, not here.
		bannerHomeData=(BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
		if(bannerHomeData!=null){
			banner=bannerHomeData.list;
		}	
		gridView = (GridView) v.findViewById(R.id.grid); 
    	adapter = new GridAdapter(getActivity());
		adapter.setList(mItems);
		gridView.setAdapter(adapter);
		// Order of work: grid clicks are wired, the update check is scheduled, and then the county
		// list is loaded, which may in turn trigger the home data request.
		setListener();
		checkUpdate();
		doRequestCityList();
		return v;
	}
	/**
	 * Both branches end the same way: fill the picker, choose the nearest county, store its id,
	 * and request home data. For example, a cached list of three counties chooses the nearest of
	 * the three and makes no county-list request.
	 */
	private void doRequestCityList(){
		// The network branch below writes this key, so while a non-empty cached list exists, the
		// county list is not requested from the server again.
		List<CityEntity> list=(ArrayList<CityEntity>)ACache.get(getActivity()).getAsObject("cache_name_cities");
		if(list!=null&&list.size()>0){
			cities=list;
			countyAdapter.setList(cities);
			countyAdapter.notifyDataSetChanged();
			countyListPicker.setAdapter(countyAdapter);
			CityEntity entity=getNearestCity(cities);
			if(entity!=null){
				tvTitle.setText(entity.name+"智慧通");
				cityName=entity.name;
				BaseApplication.getInstance().setCurrentGoverMentId(entity.id);
				config.setString("governmentId", entity.id);
				doMainDataRequest();
			}
		}else{
			// Coordinate is sent as "longitude,latitude"; for example, longitude 103.5 and
			// latitude 30.0 give "103.5,30.0". With no location fix it is an empty string.
			HashMap<String, String> params = new HashMap<String, String>();
			GDLocation location=BaseApplication.getInstance().getLocation();
			if(location!=null){
				params.put("coordinate", location.getLongitude()+","+location.getLatitude());
			}else{
				params.put("coordinate", "");
			}
			RequestClient<CityListVo> request = new RequestClient<CityListVo>(getActivity());
	        request.setOnLoadCompleteListener(new OnLoadFinishListener<CityListVo>() {

				@Override
				public void onLoadComplete(CityListVo response) {
					// A null response leaves cities, the title and governmentId unchanged.
					if (response != null) {
						cities=response.list;
						ACache cache=ACache.get(getActivity());
						 // Cached before display so that the next run takes the cache branch
						 // above.
						 cache.put("cache_name_cities", (Serializable) cities);
						countyAdapter.setList(cities);
						countyAdapter.notifyDataSetChanged();
						countyListPicker.setAdapter(countyAdapter);
						CityEntity entity=getNearestCity(cities);
						if(entity!=null){
							tvTitle.setText(entity.name+"智慧通");
							cityName=entity.name;
							BaseApplication.getInstance().setCurrentGoverMentId(entity.id);
							config.setString("governmentId", entity.id);
							doMainDataRequest();
						}
					}
				}}
	        );
	        // The first argument is the progress text shown while the request runs.
	        request.execute("正在定位当前城市...",Urls.URL_CITY_LIST, CityListVo.class, params );
		}
		
	}
	/**
	 * Scans the whole list and keeps the first entry with the strictly smallest distance, so ties
	 * go to the earlier one. For example, distances "2.5", "0.8", "0.8" select the second entry.
	 * Distances are parsed as doubles on every comparison, so a null or non-numeric distance
	 * throws from here. Returns null for a null or empty list.
	 */
	private CityEntity getNearestCity(List<CityEntity> list){
		if(list!=null&&list.size()>0){
			CityEntity city=list.get(0);
			for(CityEntity entity:list){
				if(Double.parseDouble(entity.distance)<Double.parseDouble(city.distance)){
					city=entity;
				}
			}
			return city;
		}
		return null;
	}
    /**
     * Sends the logged-in user id and the current county id from config; each falls back to an
     * empty string when absent.
     */
    private void doMainDataRequest(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", config.getString("id", ""));
		params.put("governmentId", config.getString("governmentId", ""));
		RequestClient<BannerHomeData> homeDataReq = new RequestClient<BannerHomeData>(getActivity());
		homeDataReq.setOnLoadCompleteListener(new OnLoadFinishListener<BannerHomeData>() {

			@Override
			public void onLoadComplete(BannerHomeData response) {
				if (response != null) {
					// Cached so the next onCreateView can restore banners before any request
					// completes.
					ACache cache=ACache.get(getActivity());
					cache.put("mainhomedata", response);
					banner=response.list;
					// Old sliders are removed before the rebuild so that repeated responses, for
					// example after a county change, do not add duplicate slides.
					if(mAnimCircleIndicator!=null){
						mAnimCircleIndicator.removeSliders();
						mAnimCircleIndicator=null;
					}					
					mAnimCircleIndicator = (InfiniteIndicatorLayout) v.findViewById(R.id.infinite_anim_circle);
					// Only type "0" banners go into the home carousel; if the list has none, or is
					// empty, the mask image is shown and the carousel hidden.
					if(banner!=null&&banner.size()>0){
						boolean hasHomeBanner=false;
						for(int i=0;i<banner.size();i++){
							if("0".equals(banner.get(i).type)){
								hasHomeBanner=true;
							}
						}
						if(hasHomeBanner){
							ivMask.setVisibility(View.GONE);
							mAnimCircleIndicator.setVisibility(View.VISIBLE);
							AnimCircleIndicator() ;
						}else{
							ivMask.setVisibility(View.VISIBLE);
							mAnimCircleIndicator.setVisibility(View.GONE);
						}
					}else{
						ivMask.setVisibility(View.VISIBLE);
						mAnimCircleIndicator.setVisibility(View.GONE);
					}
				}
			}}
        );
		homeDataReq.execute("正在加载...",Urls.BANNER_HOME_DATA_URL, BannerHomeData.class, params );
	}
    /**
     * Runs the update check 2000 ms after the view is created, on the Handler of the thread that
     * called it, which is the main thread here because onCreateView calls it; getActivity() is
     * evaluated only when the runnable runs.
     */
    private void checkUpdate() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
            	new UpdateManager(getActivity(), false).checkUpdate();
            }
        };
        handler.postDelayed(runnable, 2000l);
    }
    private void setListener(){
    	//grid监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> arg0, View arg1,  
                    int position, long arg3) {  
            	// Positions follow the order of mItems built in onCreate; only position 0 requires
            	// a login and offers a dialog when the user is not logged in.
            	switch(position){
            	case 0://车马优道
            		if(BaseApplication.getInstance().isLogin()){
            			startActivity(HorsesActivity.class,null);
            		}else{
            			new AlertDialog.Builder(getActivity())  
                        .setTitle("提示")  
                        .setMessage("对不起，您还未登录，确定去登录吗?")  
                        .setPositiveButton("确定",  
                                new DialogInterface.OnClickListener() {  
                                    @Override  
                                    public void onClick(DialogInterface dialog,  
                                            int whichButton) {  
                                    	// The login screen is started and the host activity is
                                    	// then finished, so it is not left behind the login
                                    	// screen.
                                    	startActivity(LoginActivity.class);
                                    	dialog.dismiss();
                                    	getActivity().finish();
                                    }  
                                })  
                        .setNegativeButton("取消",  
                                new DialogInterface.OnClickListener() {  
                                    public void onClick(DialogInterface dialog,  
                                            int whichButton) {  
                                    	dialog.dismiss();
                                    }  
                                }).show(); 
            		}
            		break;
            	case 1://本地商家
    				// Tiles started through an explicit Intent also apply the push-left
    				// transition; the others use the base fragment's startActivity helper, and no
    				// transition is set for them here.
    				Intent intent = new Intent(getActivity(), LocalBusinessActivity.class);
    				startActivity(intent);
    				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                	break;
            	case 2://休闲娱乐
            		Intent entertainIntent = new Intent(getActivity(),EntertainmentActivity.class);
            		startActivity(entertainIntent);
            		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            		break;
            	case 3://本地信息栏
        			Intent localInfoBarIntent = new Intent(getActivity(),LocalInfoBarActivity.class);
        			startActivity(localInfoBarIntent);
        			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        			break;
            	case 4://吃喝玩乐
            		// Positions 4 to 7, 13 and 15 go through the helper without a bundle.
            		startActivity(DeliciousStreetActivity.class);
            		break;
            	case 5://商城
            		startActivity(ShoppingMallActivity.class);
            		break;
            	case 6://农村特产
                    startActivity(AgricultureProductMarketActivity.class);
            		break;
            	case 7://上门服务
            		startActivity(VisitingServiceActivity.class);
            		break;
            	case 8://本地旅游
                    Intent tourist = new Intent(getActivity(), TouristSpotActivity.class);
                    startActivity(tourist);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            		break;
            	case 9://新农村
                    Intent newCountrySide = new Intent(getActivity(), NewCountrysideListActivity.class);
                    startActivity(newCountrySide);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            		break;
            	case 10://二手市场
                	Intent usedMarket = new Intent(getActivity(), UsedMarketActivity.class);
                	startActivity(usedMarket);
                	getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                	break;
            	case 11://公共服务
                	Intent waterEletricGas = new Intent(getActivity(), PublicServiceActivity.class);
                	startActivity(waterEletricGas);
                	getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                	break;
            	case 12://万能查询
                	Intent query = new Intent(getActivity(), UniversalQueryActivity.class);
                	startActivity(query);
                	getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                	break;
            	case 13://智能家居
                	startActivity(SmartHomeActivity.class);
                	break;
            	case 14://本地银行
                	Intent localBank = new Intent(getActivity(), LocalBankListActivity.class);
                	startActivity(localBank);
                	getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                	break;
            	case 15://大生活圈
            		startActivity(BigLifeActivity.class);
            		break;
            	}
            }  
        });  
    
    }
    /**
     * Adds one slider for each non-null banner of type "0" and stores its html under "extra" in
     * the slider's bundle, which onSliderClick forwards whole; auto-scroll starts only after all
     * slides are added.
     */
    private void AnimCircleIndicator() {  
		for(Banner b:banner){
			if(b!=null&&b.type.equals("0")){
				DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
				textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
				textSliderView.getBundle().putString("extra", b.html);
				mAnimCircleIndicator.addSlider(textSliderView);
			}
		}
    	mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
    	mAnimCircleIndicator.startAutoScroll();
    }
    /**
     * Builds a new full-width, focusable popup on each call, shows it below the anchor if it is
     * not already showing, and dims the activity window to 0.6 alpha; dismissMenu restores full
     * alpha.
     */
    public void showPopWinAsDropdown(View view, View anchorView) {  
		hideSoftInput();	
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setFocusable(true);  
		popWin.setOutsideTouchable(true);
		// Closing by an outside touch or the back key goes through this listener, so the window
		// brightness is restored on every path.
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissMenu();//点外面或返回键关闭时也恢复窗口亮度
			}
		});
		if (popWin != null && !popWin.isShowing()) {  
			popWin.showAsDropDown(anchorView);
		}	
		// 0x000000 has zero alpha, so the popup background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000); 
		popWin.setBackgroundDrawable(cd);
	    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();  
	    lp.alpha = 0.6f;  
	    getActivity().getWindow().setAttributes(lp);  

    }
    /**
     * Hides the keyboard only when no soft-input state has been set; an explicitly set mode is
     * left unchanged.
     */
    private void hideSoftInput() {
		if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
    
	/**
	 * Resets window alpha even when no popup is showing, so every close path can call it.
	 * popWin.dismiss fires the dismiss listener, which re-enters this method; by then the popup
	 * reports that it is not showing, so the nested call only resets alpha.
	 */
	public void dismissMenu() {		
	    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();  
	    lp.alpha = 1f;  
	    getActivity().getWindow().setAttributes(lp);  
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
			popWin = null;
		}
		
		
		
	}
	/**
	 * The slider's bundle carries the banner html under "extra" to the web detail screen.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c=WebDetailActivty.class;
		Bundle bd=slider.getBundle();
		startActivity(c, bd);
	}
}
