/*
 * Shows the entertainment landing screen: a one-page category menu in a pager, an auto-scrolling
 * banner strip built from cached home data, and a recommended business list fetched once. onCreate
 * wires the views and reads the government id and a "longitude,latitude" string, which initData
 * later sends. It builds banners only when the cache holds a non-empty banner list. onResume calls
 * initData on the first resume only, and that call's callback replaces the list that item clicks
 * index into. Menu taps open the category list screen with a type code and title, and banner taps
 * open a web detail screen with the banner's html.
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

public class EntertainmentActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener {
	PageIndicator mIndicator;
	ViewPager mPager;
	BannerHomeData bannerHomeData;
	ImageView btn_back, btn_search;
	private String governmentId = "";
	private IConfig config;

	/**
	 * Offset of the first record requested; nothing here changes it, so the recommended list is
	 * always requested from the start.
	 */
	private int beginNum = 0;
	/**
	 * Page size for the single recommended-list request; with offset 0 it asks for up to 99999
	 * records in one call, so this screen does no paging.
	 */
	public static final int PAGE_NUM = 99999;
	private NestedListView listview;
	LocalBusinessAdapter adapter = null;
	private List<LocalBusiness> list = new ArrayList<LocalBusiness>();
	private String location = "";
	private boolean isFirstLoad = true;
	private List<Banner> banner = null;
	private View view_buy_coupon;

	private InfiniteIndicatorLayout mAnimCircleIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertainment);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets its views up front from buildMenuView, which returns one page.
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
				Bundle bd = new Bundle();
				bd.putString("key", "entertainment");
				startActivity(LocalBusinessSearchActivity.class, bd);
			}
		});

		// Banner data is read from ACache under "mainhomedata" rather than fetched; when nothing
		// is cached, banner stays null and no slider is built.
		bannerHomeData = (BannerHomeData) ACache.get(me).getAsObject(
				"mainhomedata");

		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");

		listview = (NestedListView) findViewById(R.id.lv_tuijian);
		if (bannerHomeData != null)
			banner = bannerHomeData.list;
		if (banner != null && banner.size() > 0)
			AnimCircleIndicator();

		GDLocation gdLocation = BaseApplication.getInstance().getLocation();
		if (gdLocation != null) {
			// Longitude 114.3 and latitude 30.5 give "114.3,30.5"; without a location the empty
			// string is sent.
			location = new StringBuilder().append(gdLocation.getLongitude())
					.append(",").append(gdLocation.getLatitude()).toString();
			LogUtil.info("location address:" + location);
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Reads the list field, which the load callback replaces, so positions map to the
				// latest response.
				LocalBusiness lb = list.get(position);
				Bundle bd = new Bundle();
				bd.putParcelable("business", lb);
				startActivity(LocalBusinessDetailActivity.class, bd);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared right after the request starts, not when it completes, so returning
		// from a detail screen does not refetch and a failed load is not retried on later resumes.
		if (isFirstLoad) {
			initData();
			isFirstLoad = false;
		}
	}

	/**
	 * Serves a fixed list of prebuilt views; each view is its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	public class MenuPagerAdapter extends PagerAdapter {

		private List<View> pagers = null;

		public MenuPagerAdapter(List<View> pagers) {
			this.pagers = pagers;
		}

		/**
		 * Adds the prebuilt view for this position and returns that same view as its key;
		 * destroyItem removes it, so it can be added again when it comes back into range.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pagers.get(position));

			return pagers.get(position);
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Maps each menu tile to the type code and title that EntertainmentListActivity reads from its
	 * extras: "0" to "3" for the four named categories and "99" for the rest.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nice_foods: {
				Bundle bd = new Bundle();
				bd.putString("type", "0");
				bd.putString("title", "茶楼棋牌");
				startActivity(EntertainmentListActivity.class, bd);
			}
				break;
			case R.id.ktv_bar: {
				Bundle bd = new Bundle();
				bd.putString("type", "1");
				bd.putString("title", "KTV酒吧");
				startActivity(EntertainmentListActivity.class, bd);
			}
				break;
			case R.id.massage_foot_bath: {
				Bundle bd = new Bundle();
				bd.putString("type", "2");
				bd.putString("title", "按摩浴足");
				startActivity(EntertainmentListActivity.class, bd);
			}
				break;
			case R.id.movie: {
				Bundle bd = new Bundle();
				bd.putString("type", "3");
				bd.putString("title", "电影");
				startActivity(EntertainmentListActivity.class, bd);
			}
				break;
			case R.id.others: {
				Bundle bd = new Bundle();
				bd.putString("type", "99");
				bd.putString("title", "其他");
				startActivity(EntertainmentListActivity.class, bd);
			}
				break;
			}
		}
	};

	/**
	 * Inflates the menu layout once and attaches the shared listener to its five tiles; the
	 * returned list holds that single view, so the pager has one page.
	 */
	private List<View> buildMenuView() {
		List<View> list = new ArrayList<View>();
		View v = getLayoutInflater().inflate(R.layout.view_entertainment_menu,
				null);
		v.findViewById(R.id.nice_foods).setOnClickListener(listener);
		v.findViewById(R.id.ktv_bar).setOnClickListener(listener);
		v.findViewById(R.id.massage_foot_bath)
				.setOnClickListener(listener);
		v.findViewById(R.id.movie).setOnClickListener(listener);
		v.findViewById(R.id.others).setOnClickListener(listener);
		list.add(v);

		return list;
	}

	/**
	 * A null response leaves the current list and adapter untouched; a non-null one gets a fresh
	 * adapter built on its list.
	 */
	private void initData() {
		LocalBusinessService service = new LocalBusinessService(me);
		service.getRecommendRecreationList(governmentId, beginNum, PAGE_NUM,
				location, new OnLoadFinishListener<LocalBusinessList>() {

					@Override
					public void onLoadComplete(LocalBusinessList response) {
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
	 * Only called from onCreate after banner has been checked to be non-null and non-empty.
	 */
	private void AnimCircleIndicator() {
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);

		// only banners of type "5" are shown on this page
		for (Banner b : banner) {
			if (b != null && b.type.equals("5")) {
				// One slider per matching banner; its bundle carries the banner's html under
				// "extra", which onSliderClick hands on unchanged.
				DefaultSliderView textSliderView = new DefaultSliderView(me);
				textSliderView.image(b.url)
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(this);
				textSliderView.getBundle().putString("extra", b.html);
				mAnimCircleIndicator.addSlider(textSliderView);
			}
		}

		mAnimCircleIndicator
				.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		// Auto-scroll starts even when no banner matched the type filter.
		mAnimCircleIndicator.startAutoScroll();

	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// The slider's own bundle is passed as the extras, so the detail screen receives the
		// "extra" html set when the slider was built.
		Class c = WebDetailActivty.class;
		Bundle bd = slider.getBundle();
		startActivity(c, bd);
	}
}
