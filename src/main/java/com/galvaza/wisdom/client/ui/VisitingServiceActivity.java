/*
 * Builds the door-to-door service screen from two independent requests started in onCreate: one
 * fills the auto-scrolling banner, the other fills the grid of service entries. Both append the
 * current government id to their URL. Each callback touches only its own view, so they may finish
 * in either order. A grid tap opens LocalInfoWebDetailActivity with the item's url and name. A
 * banner tap opens WebDetailActivty with the banner's html, carried in the slider's bundle.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.client.adapter.VisitingServiceAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerList;
import com.galvaza.wisdom.client.model.VisitingService;
import com.galvaza.wisdom.client.model.VisitingServiceList;

/**
 * 上门服务: banner type 12 and the dictionary VISITING_SERVICE, as SmartHomeActivity and
 * BigLifeActivity show theirs.
 */
public class VisitingServiceActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

	private GridView gridView;
	private InfiniteIndicatorLayout mAnimCircleIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visiting_service);
		new NavibarBack(me).setTitle("上门服务");
		gridView = (GridView) findViewById(R.id.grid);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		// The item is read back through the adapter by position, so this listener works with
		// whatever adapter the list request sets later.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VisitingService item = (VisitingService) parent.getItemAtPosition(position);
				Bundle bd = new Bundle();
				bd.putString("extra", item.url);
				bd.putString("title", item.name);
				startActivity(LocalInfoWebDetailActivity.class, bd);
			}
		});
		doBannerRequest();
		doServiceListRequest();
	}

	/**
	 * 轮播广告
	 */
	private void doBannerRequest() {
		RequestClient<BannerList> client = new RequestClient<BannerList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<BannerList>() {
			@Override
			public void onLoadComplete(BannerList response) {
				// A failed or empty reply adds nothing, so the indicator keeps no slides and never
				// starts scrolling; null entries in the list are skipped.
				if (response != null && "1".equals(response.code) && response.list != null && response.list.size() > 0) {
					for (Banner b : response.list) {
						if (b != null) {
							DefaultSliderView slider = new DefaultSliderView(me);
							slider.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(VisitingServiceActivity.this);
							// The bundle travels with the slider and is passed unchanged to
							// onSliderClick, so this "extra" key is the one WebDetailActivty
							// reads.
							slider.getBundle().putString("extra", b.html);
							mAnimCircleIndicator.addSlider(slider);
						}
					}
					// Position and auto-scroll are set only after every slide has been added.
					mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
					mAnimCircleIndicator.startAutoScroll();
				}
			}
		});
		// The banner loads without a progress indicator; the list request below doesn't call this
		// and keeps the client's default.
		client.setUseProgress(false);
		// The URL is the banner path, the type 12 and a slash, then the government id, e.g.
		// BANNER_URL + "12/" + id.
		client.execute(null, Urls.BANNER_URL + "12/" + BaseApplication.getInstance().getCurrentGoverMentId(), BannerList.class, null);
	}

	/**
	 * 上门服务列表
	 */
	private void doServiceListRequest() {
		RequestClient<VisitingServiceList> client = new RequestClient<VisitingServiceList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<VisitingServiceList>() {
			@Override
			public void onLoadComplete(VisitingServiceList response) {
				if (response != null && "1".equals(response.code) && response.list != null && response.list.size() > 0) {
					// A new adapter is made for each successful reply; on failure the grid gets no
					// adapter and shows nothing.
					VisitingServiceAdapter adapter = new VisitingServiceAdapter(me);
					adapter.setList(response.list);
					gridView.setAdapter(adapter);
				}
			}
		});
		client.execute(null, Urls.CATEGORY_LIST_URL + "VISITING_SERVICE/" + BaseApplication.getInstance().getCurrentGoverMentId(), VisitingServiceList.class, null);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		startActivity(WebDetailActivty.class, slider.getBundle());
	}
}
