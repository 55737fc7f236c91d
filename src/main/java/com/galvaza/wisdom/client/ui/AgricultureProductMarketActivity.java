/*
 * Shows the agricultural-shop screen: onCreate binds a grid and a banner carousel, then starts two
 * separate requests keyed by the current government id. The category reply fills the grid through
 * DeliciousStreetAdapter, and tapping an item opens LocalInfoWebDetailActivity with its URL and
 * name. The banner reply is stored in the banner field and turned into auto-scrolling slides, each
 * opening WebDetailActivty with its own bundle. Each callback touches only its own view, so
 * neither depends on the other having answered first.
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
 * 网上农产超市
 */
public class AgricultureProductMarketActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener {
	private GridView gridView;
	private DeliciousStreetAdapter adapter;
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	/**
	 * Filled from the banner reply just before the slides are built; stays null until then.
	 */
	private List<Banner> banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delicious_street);
		new NavibarBack(me).setTitle("网上农产超市");
		gridView = (GridView) findViewById(R.id.grid);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);

		doBannerRequest();
		doShopCategoryRequest();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category's url and name travel as the "extra" and "title" entries for the
				// detail screen.
				ShopCategory category = (ShopCategory) parent
						.getItemAtPosition(position);
				String url = category.url;
				Class<LocalInfoWebDetailActivity> c = LocalInfoWebDetailActivity.class;
				Bundle bd = new Bundle();
				bd.putString("extra", url);
				bd.putString("title", category.name);
				startActivity(c, bd);
			}
		});
	}

	/**
	 * 商铺分类
	 */
	private void doShopCategoryRequest() {
		RequestClient<ShopCategoryList> client = new RequestClient<ShopCategoryList>(
				me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<ShopCategoryList>() {

			@Override
			public void onLoadComplete(ShopCategoryList response) {
				// Only a reply with code "1" and a non-empty list sets the adapter; otherwise the
				// grid is left as it was.
				if (null != response && response.code.equals("1")) {
					List<ShopCategory> list = response.list;
					if (null != list && list.size() > 0) {
						adapter = new DeliciousStreetAdapter(me);
						adapter.setList(list);
						gridView.setAdapter(adapter);
					}
				}
			}
		});
		// No loading text and no parameters are passed; the category kind and the government id
		// are part of the path, e.g. CATEGORY_LIST_URL + "AGRICULTURAL_SHOP/" + id.
		client.execute(
				null,
				Urls.CATEGORY_LIST_URL + "AGRICULTURAL_SHOP/"
						+ BaseApplication.getInstance().getCurrentGoverMentId(),
				ShopCategoryList.class, null);
	}

	private void doBannerRequest() {
		RequestClient<BannerList> client = new RequestClient<BannerList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<BannerList>() {

			@Override
			public void onLoadComplete(BannerList response) {
				if (null != response && response.code.equals("1")) {
					banner = response.list;
					AnimCircleIndicator();
				}
			}
		});
		// Unlike the category request, this one runs with progress display turned off.
		client.setUseProgress(false);
		client.execute(
				null,
				Urls.BANNER_URL + "10/"
						+ BaseApplication.getInstance().getCurrentGoverMentId(),
				BannerList.class, null);
	}

	/**
	 * Runs once per successful banner reply and appends to the carousel; null entries are skipped,
	 * and with no banners nothing is added and auto-scroll is not started.
	 */
	private void AnimCircleIndicator() {
		// 为每个横幅添加一个轮播图，点击打开其详情页
		if (null != banner && banner.size() > 0) {
			for (Banner b : banner) {
				if (b != null) {
					DefaultSliderView textSliderView = new DefaultSliderView(
							me);
					textSliderView.image(b.url)
							.setScaleType(BaseSliderView.ScaleType.Fit)
							.setOnSliderClickListener(this);
					// The banner's html goes into the slide's own bundle under "extra", which
					// onSliderClick later passes on as is.
					textSliderView.getBundle().putString("extra", b.html);
					mAnimCircleIndicator.addSlider(textSliderView);
				}
			}
			/**
			 * 设置配置
			 */
			// indicator位置
			mAnimCircleIndicator
					.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
			mAnimCircleIndicator.startAutoScroll();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c = WebDetailActivty.class;
		Bundle bd = slider.getBundle();
		startActivity(c, bd);

	}
}
