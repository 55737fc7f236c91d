/*
 * Shows the smart home section: a banner carousel and a grid of services built from the shared
 * visiting-service layout. onCreate looks up both views in init and then starts the banner and
 * service-list requests. The banner reply is stored and turned into slides by AnimCircleIndicator,
 * and a non-empty service list fills the grid. Tapping a cell opens its url in
 * LocalInfoWebDetailActivity, and tapping a slide opens WebDetailActivty with the slide's bundle.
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

import java.util.List;

/**
 * 智能家居
 *
 */
public class SmartHomeActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

	private VisitingServiceAdapter adapter;
	private GridView gridView;
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	/**
	 * Only the banner callback sets this, and AnimCircleIndicator reads it right away.
	 */
	private List<Banner> banner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_visiting_service layout, so the grid and the carousel ids come from
		// that layout.
		setContentView(R.layout.activity_visiting_service);	
		init();
		doBannerRequest();
		doServiceListRequest();
	}

	private void init(){
		new NavibarBack(me).setTitle("智能家居");
		gridView=(GridView) findViewById(R.id.grid);
		// Must be looked up before doBannerRequest, because its callback adds slides to this view.
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VisitingService item = (VisitingService) parent.getItemAtPosition(position);
				String url = item.url;
				Bundle bd=new Bundle();
				// The item's url goes under "extra" and its name under "title", the keys
				// LocalInfoWebDetailActivity receives.
				bd.putString("extra", url);
				bd.putString("title", item.name);
				startActivity(LocalInfoWebDetailActivity.class,bd);
			}
		});
		
	}
	/**
	 * 轮播广告
	 */
	private void doBannerRequest() {
		RequestClient<BannerList> client = new RequestClient<BannerList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<BannerList>() {
			@Override
			public void onLoadComplete(BannerList response) {
				if (response != null) {
					// Only code "1" builds slides; any other code, or a null response, leaves the
					// carousel empty.
					if (response.code.equals("1")) {
						banner=response.list;
						AnimCircleIndicator();
					}
				}
			}
		});
		// No progress display for the banner request; the service-list request keeps the client's
		// default.
		client.setUseProgress(false);
		// The banner path is the fixed segment 14/ followed by the current government id.
		client.execute(null, Urls.BANNER_URL + "14/" + BaseApplication.getInstance().getCurrentGoverMentId(), BannerList.class, null);
	}
	/***
	 * 智能家居
	 */
	private void doServiceListRequest() {
		RequestClient<VisitingServiceList> client = new RequestClient<VisitingServiceList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<VisitingServiceList>() {
			@Override
			public void onLoadComplete(VisitingServiceList response) {
				if (response != null) {
					// A reply with code other than "1", or a null or empty list, leaves the grid
					// without an adapter.
					if (response.code.equals("1")) {
						List<VisitingService> list = response.list;
						if (list != null && list.size() > 0) {
							adapter = new VisitingServiceAdapter(me);
							adapter.setList(list);
							gridView.setAdapter(adapter);
						}
					}
				}
			}
		});
		
		// The request path is the category key SMART_HOME followed by the current government id.
		client.execute(null, Urls.CATEGORY_LIST_URL + "SMART_HOME/" + BaseApplication.getInstance().getCurrentGoverMentId(), VisitingServiceList.class, null);
	}
	
	private void AnimCircleIndicator() {
		// Nothing is added and auto-scroll is not started when the list is null or empty; null
		// entries are skipped.
		if (banner != null && banner.size() > 0) {
			for (Banner b : banner) 
			{
				if(b!=null){
					DefaultSliderView textSliderView = new DefaultSliderView(me);
					textSliderView.image(b.url).
					setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
					// The banner's html is stored under "extra" in the slide's bundle, which
					// onSliderClick forwards unchanged.
					textSliderView.getBundle().putString("extra",b.html);
					mAnimCircleIndicator.addSlider(textSliderView);
				}
			}
			mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);// 设置自定义Indicator位置
			mAnimCircleIndicator.startAutoScroll();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Opens the detail page with the clicked slide's bundle, so it receives the "extra" value
		// stored in AnimCircleIndicator.
		Class<WebDetailActivty> c=WebDetailActivty.class;
		Bundle bd=slider.getBundle();
		startActivity(c, bd);
	}
}
