/*
 * Shows a paged list of local tourist spots for the stored governmentId, with an auto-scrolling
 * banner header built from cached home data. onCreate wires the list, adapter and header, then
 * asks for the first page. Each scroll to the bottom raises currentPage and calls doRequestData
 * again, which appends the returned spots to the list shared with the adapter. Both banner slides
 * and list rows open WebDetailActivty with the item's html under the key "extra".
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.client.adapter.TouristSpotAdapter;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.TouristSpot;
import com.galvaza.wisdom.client.model.TouristSpotList;
import com.galvaza.wisdom.client.service.TouristService;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地旅游
 */
public class TouristSpotActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener,LoadMoreListView.OnLoadMoreListener{

	private LoadMoreListView listview = null;
	private TouristSpotAdapter adapter = null;
	private ArrayList<TouristSpot> list = new ArrayList<TouristSpot>();
	private String governmentId = "";
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	private IConfig config;
	/**
	 * 开始请求的角标
	 */
	private int beginNum = 0;
	/**
	 * Page size: both the count asked for in each request and the divisor used to work out the
	 * total page count.
	 */
	public static final int PAGE_NUM = 3;
	/**
	 * One-based count of pages asked for so far; onLoadMore raises it before the request goes out.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_spot);
		NavibarBack back = new NavibarBack(me);
		back.setTitle("本地旅游");
		listview = (LoadMoreListView) findViewById(R.id.listview_tourist);
		listview.setOnLoadMoreListener(this);
		// Banner data comes only from this cache, not the network; if nothing is cached under this
		// key, no header is added.
		bannerHomeData = (BannerHomeData) ACache.get(me).getAsObject(
				"mainhomedata");
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		if (bannerHomeData != null) {
			banner = bannerHomeData.list;
		}
		// The header is added whenever the cached list is non-empty, even if none of its entries
		// ends up as a slide.
		if (banner != null && banner.size() > 0) {
			View view = AnimCircleIndicator();
			listview.addHeaderView(view);
		}

		adapter = new TouristSpotAdapter(me);

		adapter.setList(list);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(clickListener);
		doRequestData();
	}

	private List<Banner> banner;
	BannerHomeData bannerHomeData;

	private View AnimCircleIndicator() {
		View view = getLayoutInflater().inflate(R.layout.view_header, null);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) view
				.findViewById(R.id.infinite_anim_circle);
		for (Banner b : banner) {
			// Only non-null banners whose type is "6" become slides; each slide carries its
			// banner's html in its bundle for onSliderClick.
			if (b != null && b.type.equals("6")) {
				DefaultSliderView textSliderView = new DefaultSliderView(me);
				textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(this);
				textSliderView.getBundle().putString("extra", b.html);
				mAnimCircleIndicator.addSlider(textSliderView);
			}
		}

		mAnimCircleIndicator
				.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		mAnimCircleIndicator.startAutoScroll();

		return view;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c = WebDetailActivty.class;
		Bundle bd = slider.getBundle();
		startActivity(c, bd);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> view, View arg1, int position,
				long arg3) {
			if (list == null || list.size() <= 0)
				return;
			// getItemAtPosition counts the header view, so positions line up with the rows even
			// when the banner header is present; a tap on the header gives no TouristSpot and the
			// null check ignores it.
			TouristSpot spot = (TouristSpot) view.getItemAtPosition(position);
			if (spot != null) {
				Bundle bd = new Bundle();
				bd.putString("extra", spot.html);
				startActivity(WebDetailActivty.class, bd);
			}
		}
	};

	private void doRequestData() {
		if (list != null && list.size() > 0) {
			// The offset is the number of spots already held, so with three loaded the next
			// request starts at index 3.
			beginNum = list.size();
		}
		TouristService service = new TouristService(me);
		service.getTouristList(governmentId, beginNum, PAGE_NUM,
				new OnLoadFinishListener<TouristSpotList>() {

					@Override
					public void onLoadComplete(TouristSpotList response) {
						if (response != null) {
							// Rounds totalNum / PAGE_NUM up: 7 spots give 6 / 3 + 1 = 3 pages, so
							// loading stops once currentPage reaches 3; 0 spots give -1 / 3 + 1 =
							// 1 page, which stops it after the first request.
							int totalPage = (response.totalNum - 1) / PAGE_NUM
									+ 1;
							if (totalPage <= currentPage) {
								listview.setCanLoadMore(false);
							}
							if (response.list != null && response.list.size() > 0) {
								list.addAll(response.list);
								adapter.notifyDataSetChanged();
								listview.onLoadMoreComplete();
							} else {
								// An empty page also ends loading, whatever the total said.
								listview.setCanLoadMore(false);
							}

						} else {
							showMessage("数据获取失败");
							// The page was not added: the next scroll to the bottom asks for it again.
							currentPage--;
							listview.onLoadMoreComplete();
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		doRequestData();
	}

}
