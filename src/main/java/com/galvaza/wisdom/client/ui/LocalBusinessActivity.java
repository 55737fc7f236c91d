/*
 * Home screen for local businesses, with a two-page swipeable category menu, a banner carousel
 * built from cached home data and a list of recommended businesses. onCreate wires the views and
 * reads governmentId from the current config and the device location. The first onResume sends the
 * recommendation request, and its callback replaces `list` and installs a new adapter. Category
 * taps, list item taps and banner taps each open another activity with a Bundle. The item click
 * reads the same `list` the adapter was given, so clicked positions index the shown data.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.widget.NestedListView;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.client.adapter.LocalBusinessAdapter;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.model.LocalBusinessList;
import com.galvaza.wisdom.client.service.LocalBusinessService;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.base.widget.autoscroll.indicator.CirclePageIndicator;
import com.galvaza.wisdom.base.widget.autoscroll.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LocalBusinessActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener{
	ViewPager mPager;
	PageIndicator mIndicator;
	private View view_buy_coupon;
	ImageView btn_back, btn_search;
	private NestedListView listview;
	/**
	 * Stays null unless cached home data exists, and then no carousel is built.
	 */
	private List<Banner> banner;
	private IConfig config;
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	private String governmentId = "";
	/**
	 * beginNum and PAGE_NUM are sent as the paging arguments of getRecommendList, and beginNum is
	 * never changed in this class.
	 */
	private int beginNum = 0;
	public static final int PAGE_NUM = 99999;  
	LocalBusinessAdapter adapter = null;
	private List<LocalBusiness> list = new ArrayList<LocalBusiness>();
	BannerHomeData bannerHomeData;
	/**当前位置*/
	private String location = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localbusiness_home);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new MenuPagerAdapter(buildMenuView()));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		view_buy_coupon = findViewById(R.id.view_buy_coupon);
		view_buy_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(BuyCouponListActivity.class);
				
			}
		});
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btn_search = (ImageView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(LocalBusinessSearchActivity.class);
				
			}
		});
		// Loads the object cached under "mainhomedata" and casts it, and the result is null when
		// nothing has been cached.
		bannerHomeData=(BannerHomeData) ACache.get(me).getAsObject("mainhomedata");
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		listview = (NestedListView) findViewById(R.id.lv_tuijian);
		if (bannerHomeData != null) {
			banner = bannerHomeData.list;
		}
		// The carousel is only set up for a non-empty banner list, so an empty or missing cache
		// leaves that layout area unfilled.
		if (banner != null && banner.size() > 0) {
			AnimCircleIndicator();
		}
		GDLocation gdLocation = BaseApplication.getInstance().getLocation();
		if (gdLocation != null) {
			// Longitude comes first, for example longitude 113.2 and latitude 23.1 give
			// "113.2,23.1".
			location = gdLocation.getLongitude() + "," + gdLocation.getLatitude();
			LogUtil.info("location address:" + location);
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Reads from the field `list`, which the load callback replaced with the same list
				// it handed to the adapter.
				LocalBusiness lb = list.get(position);
				Bundle bd = new Bundle();
				bd.putParcelable("business", lb);
				startActivity(LocalBusinessDetailActivity.class, bd);
			}
		});
	}
    
	private boolean isFirstLoad = true;
	@Override
	protected void onResume() {
		super.onResume();
		// The flag limits the request to the first resume of this instance, so coming back from a
		// detail screen does not reload or reset the list.
		if (isFirstLoad) {
			initData();
			isFirstLoad = false;
		}
		
	}
	
	private void initData() {
		LocalBusinessService service = new LocalBusinessService(me);
		service.getRecommendList(governmentId, beginNum, PAGE_NUM,location,new OnLoadFinishListener<LocalBusinessList>() {
			@Override
			public void onLoadComplete(LocalBusinessList response) {

				// A null response keeps any previous list and adapter, and no message is shown.
				if (response != null) {
					list = response.list;
					adapter = new LocalBusinessAdapter(me);
					adapter.setList(list);
					listview.setAdapter(adapter);
				}
			}
		});
		
	}
	
	/**
	 * Shared by all twelve menu buttons built in buildMenuView. Each handled id opens
	 * LocalBusinessListActivity with a type code string and a title, and any other id does
	 * nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bd;
			switch (v.getId()) {
			case R.id.nice_foods:
				bd = new Bundle();
				bd.putString("type", "0");
				bd.putString("title", "美食");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.hotel:
				bd = new Bundle();
				bd.putString("type", "1");
				bd.putString("title", "酒店住宿");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.beauty_salon:
				bd = new Bundle();
				bd.putString("type", "2");
				bd.putString("title", "美容美发");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.education_training:
				bd = new Bundle();
				bd.putString("type", "3");
				bd.putString("title", "教育培训");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.clothing:
				bd = new Bundle();
				bd.putString("type", "11");
				bd.putString("title", "旅游度假");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.supermarket:
				bd = new Bundle();
				bd.putString("type", "7");
				bd.putString("title", "超市百货");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.building:
				bd = new Bundle();
				bd.putString("type", "8");
				bd.putString("title", "建材装修");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.pharmacy_clinic:
				bd = new Bundle();
				bd.putString("type", "9");
				bd.putString("title", "药店诊所");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.wedding_photography:
				bd = new Bundle();
				bd.putString("type", "4");
				bd.putString("title", "婚庆摄影");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.advertisement_printing:
				bd = new Bundle();
				bd.putString("type", "5");
				bd.putString("title", "广告印刷");
				startActivity(LocalBusinessListActivity.class, bd);
				break;
			case R.id.carservice:
				bd = new Bundle();
				bd.putString("type", "10");
				bd.putString("title", "汽车服务");
				startActivity(LocalBusinessListActivity.class, bd);
				break;

				
			// This button sends the code "99", which sits outside the run of codes used by the
			// other buttons.
			case R.id.other_business:
				bd = new Bundle();
				bd.putString("type", "99");
				bd.putString("title", "其他商家");
				startActivity(LocalBusinessListActivity.class, bd);
				break;

			default:
				break;
			}
		}
	};
	 

	/**
	 * Pages over views that are built ahead of time instead of creating them on demand, and the
	 * page view itself is used as the page key.
	 */
	public class MenuPagerAdapter extends PagerAdapter {
		private List<View> pagers = null;

		public MenuPagerAdapter(List<View> pagers) {
			super();
			this.pagers = pagers;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pagers.get(position));
			return pagers.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the two pages from buildMenuView. If that method built fewer
			// pages, pagers.get would throw, and if it built more, the extra pages would never be
			// shown.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view, and since it stays in `pagers`, a later instantiateItem
			// re-adds the same instance with its listeners intact.
			container.removeView((View) object);
		}
	}

	/**
	 * Inflates the first page with eight category buttons and the second with four, and attaches
	 * the shared `listener` to each. The list order sets the page order.
	 */
	private List<View> buildMenuView() {
		List<View> list = new ArrayList<View>();
		View v = getLayoutInflater().inflate(R.layout.view_local_business_menu,
				null);
		View niceFoods = v.findViewById(R.id.nice_foods);
		niceFoods.setOnClickListener(listener);
		View hotel = v.findViewById(R.id.hotel);
		hotel.setOnClickListener(listener);
		View beauty_salon = v.findViewById(R.id.beauty_salon);
		beauty_salon.setOnClickListener(listener);
		v.findViewById(R.id.education_training).setOnClickListener(listener);
		v.findViewById(R.id.clothing).setOnClickListener(listener);
		v.findViewById(R.id.supermarket).setOnClickListener(listener);
		v.findViewById(R.id.building).setOnClickListener(listener);
		v.findViewById(R.id.pharmacy_clinic).setOnClickListener(listener);
		list.add(v);
		View v2 = getLayoutInflater().inflate(
				R.layout.view_local_business_menu_two, null);
		v2.findViewById(R.id.wedding_photography).setOnClickListener(listener);
		v2.findViewById(R.id.advertisement_printing).setOnClickListener(listener);
		v2.findViewById(R.id.carservice).setOnClickListener(listener);
		v2.findViewById(R.id.other_business).setOnClickListener(listener);
		list.add(v2);
		return list;
	}

	/**
	 * Only non-null banners whose type equals "2" become slides, so a list with no such entries
	 * starts auto scroll on an empty carousel.
	 */
	private void AnimCircleIndicator() {
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		for (Banner b : banner) {
			if (b != null && b.type.equals("2")) {
				DefaultSliderView textSliderView = new DefaultSliderView(me);
				textSliderView.image(b.url)
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(this);
				// The banner's html is stored under "extra" in the slider's own bundle, which
				// onSliderClick later forwards unchanged.
				textSliderView.getBundle().putString("extra", b.html);
				mAnimCircleIndicator.addSlider(textSliderView);
			}

		}
		mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		// Auto scroll starts only after every matching slide has been added.
		mAnimCircleIndicator.startAutoScroll();
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c = WebDetailActivty.class; 
	    // The slider's bundle is passed as the extras, so WebDetailActivty receives the "extra"
	    // value set in AnimCircleIndicator.
	    Bundle bd = slider.getBundle();
	    startActivity(c, bd);
	}
    
 
}
