/*
 * Screen showing a rotating banner strip above a grid of shop categories, both loaded from the
 * server for the current government id. onCreate binds the views and starts two independent
 * requests. Each callback fills its own widget only when the response code is "1". Tapping a grid
 * cell or a banner opens a web detail screen with the link carried in a Bundle.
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
import com.galvaza.wisdom.client.adapter.DeliciousStreetAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerList;
import com.galvaza.wisdom.client.model.ShopCategory;
import com.galvaza.wisdom.client.model.ShopCategoryList;

import java.util.List;

/**
 * 吃喝玩乐
 * **/
public class DeliciousStreetActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

	private DeliciousStreetAdapter adapter;

	private GridView gridView;

	private InfiniteIndicatorLayout mAnimCircleIndicator;

	private List<Banner> banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delicious_street);
		NavibarBack navibarBack = new NavibarBack(me);
		navibarBack.setTitle("吃喝玩乐");

		gridView = (GridView) findViewById(R.id.grid);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		// The two requests fill separate views, so whichever finishes first does not matter.
		doBannerRequest();
		doShopCategoryRequest();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Items come from the adapter set in doShopCategoryRequest, so the grid has
				// nothing to click until that request succeeds with a non-empty list.
				ShopCategory cate = (ShopCategory) adapterView.getItemAtPosition(position);
				String url = cate.url;
				Bundle bd = new Bundle();
				// The detail screen receives the link under "extra" and the heading under "title".
				bd.putString("extra", url);
				bd.putString("title", cate.name);
				startActivity(LocalInfoWebDetailActivity.class, bd);
			}
		});
	}

	private void doShopCategoryRequest() {
		RequestClient<ShopCategoryList> requestClient = new RequestClient<ShopCategoryList>(me);
		requestClient.setOnLoadCompleteListener(new OnLoadFinishListener<ShopCategoryList>() {

			@Override
			public void onLoadComplete(ShopCategoryList response) {
				if (response != null && response.code.equals("1")) {
					List<ShopCategory> list = response.list;
					// A null or empty list leaves the grid without any adapter, so it stays blank.
					if (list != null && list.size() > 0) {
						adapter = new DeliciousStreetAdapter(me);
						adapter.setList(list);
						gridView.setAdapter(adapter);
					}
				}
			}
		});
		// The path is the category base, then the literal segment DELICIOUS_STREET, then the
		// government id; an id of 7 gives the base followed by DELICIOUS_STREET/7.
		String url = Urls.CATEGORY_LIST_URL + "DELICIOUS_STREET/" + BaseApplication.getInstance().getCurrentGoverMentId();
		requestClient.execute(null, url, ShopCategoryList.class, null);
	}

	/**
	 * 获取轮播图
	 */
	private void doBannerRequest() {
		RequestClient<BannerList> requestClient = new RequestClient<BannerList>(me);
		requestClient.setOnLoadCompleteListener(new OnLoadFinishListener<BannerList>() {
			@Override
			public void onLoadComplete(BannerList response) {
				if (response != null && response.code.equals("1")) {
					// Kept in a field because AnimCircleIndicator reads the list from here rather
					// than taking a parameter.
					banner = response.list;
					AnimCircleIndicator();
				}
			}
		});
		requestClient.setUseProgress(false);// 设置不显示对话框
		// The path is the banner base, then the fixed segment "11/", then the current government
		// id.
		String url = Urls.BANNER_URL + "11/" + BaseApplication.getInstance().getCurrentGoverMentId();
		requestClient.execute(null, url, BannerList.class, null);
	}

	/**
	 * 轮播图的显示
	 */
	private void AnimCircleIndicator() {
		// A null or empty list skips all setup, so auto-scroll never starts without slides; null
		// entries inside the list are skipped one by one.
		if (banner != null && banner.size() > 0) {
			for (Banner b : banner) {
				if (b != null) {
					DefaultSliderView textSliderView = new DefaultSliderView(me);
					textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
					// This bundle is the same object onSliderClick passes to WebDetailActivty, so
					// the link travels under "extra".
					textSliderView.getBundle().putString("extra", b.html/* 点击后的链接 */);
					mAnimCircleIndicator.addSlider(textSliderView);
				}
			}
			// Placement and scrolling are set only after every slide has been added.
			mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
			mAnimCircleIndicator.startAutoScroll();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> activityClass = WebDetailActivty.class;
		Bundle bd = slider.getBundle();
		startActivity(activityClass, bd);
	}
}
