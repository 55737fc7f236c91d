/*
 * Shows the local online shopping mall, with an auto-scrolling banner carousel above a grid of
 * shop categories. onCreate starts two requests. The banner reply is stored in a field and turned
 * into slides by AnimCircleIndicator, and the category reply fills the grid. Tapping a category
 * opens its url in LocalInfoWebDetailActivity, while tapping a slide opens WebDetailActivty with
 * that slide's own bundle.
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
 * 本地网购商城
 */
public class ShoppingMallActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener {

	private InfiniteIndicatorLayout mAnimCircleIndicator;
	/**
	 * Only the banner callback sets this, and AnimCircleIndicator reads it immediately afterwards.
	 */
	private List<Banner> banner;
	private DeliciousStreetAdapter adapter;
	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_mall);
		new NavibarBack(me).setTitle("本地网购商城");
		gridView=(GridView) findViewById(R.id.grid);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		
		doBannerRequest();
		doShopCategoryRequest();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The clicked cell's url and name go to the web detail page as "extra" and
				// "title".
				ShopCategory item=(ShopCategory)adapterView.getItemAtPosition(position);
				String url=item.url;
				Bundle bd=new Bundle();
				bd.putString("extra", url);
				bd.putString("title", item.name);
				startActivity(LocalInfoWebDetailActivity.class,bd);
			}
		});
	}
	/**
	 * 商城分类
	 */
	private void doShopCategoryRequest() {
		RequestClient<ShopCategoryList> client = new RequestClient<ShopCategoryList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<ShopCategoryList>() {
			@Override
			public void onLoadComplete(ShopCategoryList response) {
				if (response != null) {
					// A reply with any code other than "1", or a null or empty list, leaves the
					// grid without an adapter.
					if (response.code.equals("1")) {
						List<ShopCategory> list = response.list;
						if (list != null && list.size() > 0) {
							adapter = new DeliciousStreetAdapter(me);
							adapter.setList(list);
							gridView.setAdapter(adapter);
						}
					}
				}
			}
		});
		// The request path is the category key WEB_SHOP followed by the current government id.
		client.execute(null, Urls.CATEGORY_LIST_URL + "WEB_SHOP/" + BaseApplication.getInstance().getCurrentGoverMentId(),
				ShopCategoryList.class, null);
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
					if (response.code.equals("1")) {
						banner = response.list;
						AnimCircleIndicator();
					}
				}
			}
		});
		// Turns off the progress display for the banner request only; the category request keeps
		// the client's default.
		client.setUseProgress(false);
		// The banner path is the fixed segment 9/ followed by the current government id.
		client.execute(null, Urls.BANNER_URL + "9/" + BaseApplication.getInstance().getCurrentGoverMentId(), BannerList.class, null);
	}
	
	private void AnimCircleIndicator(){
		// A null or empty list adds no slides, and auto-scroll is never started; null entries in
		// the list are skipped.
		if (banner != null && banner.size() > 0) {
			for (Banner b : banner) {
				if(b!=null){
					DefaultSliderView textSliderView = new DefaultSliderView(me);
					textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
					// Puts the banner's html into the slide's bundle under "extra"; onSliderClick
					// later hands that same bundle to the detail page.
					textSliderView.getBundle().putString("extra",b.html);
					mAnimCircleIndicator.addSlider(textSliderView);
				}
			}
			// Indicator position and auto-scroll are set once, after all slides have been added.
			mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
			mAnimCircleIndicator.startAutoScroll();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c=WebDetailActivty.class;
		Bundle bd=slider.getBundle();
		startActivity(c, bd);
	}
}
