/*
 * Shows one coupon passed in as a serialized MyCoupon under "coupon", with its image and unused
 * count, and pages through the QR code images of its unused copies. onCreate reads the user id
 * from config, then doRequest fetches the unused list. On a non-empty result buildMenuView
 * inflates one page per image for ImagePagerAdapter, and the page listener updates a
 * "current/total" counter from the stored list. Tapping the used-coupon view opens
 * MyCouponUsedListActivity with the coupon id.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.model.MyCoupon;
import com.galvaza.wisdom.client.model.UnUsedCouponList;
import com.galvaza.wisdom.client.service.CouponService;
import com.galvaza.wisdom.client.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠劵详情
 */
public class MyCouponDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private IConfig config;

	private List<UnUsedCouponList.Qrcodeimg> list=new ArrayList<UnUsedCouponList.Qrcodeimg>();

	private String couponId = "";

	private ImageView imv_coupon;
	
	private TextView tv_unused_total;
	
	private MyCoupon coupon;

	private TextView tv_tip;

	private String userId = "";
	
	HackyViewPager viewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_detail);

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			coupon = (MyCoupon) bd.getSerializable("coupon");
			// This id is sent with the unused-list request and passed on to the used-coupon
			// screen.
			couponId = coupon.id;
		}
		
		config= BaseApplication.getInstance().getCurrentConfig();
		userId =config.getString("id", "");

		findViewById(R.id.layout_navibar_back).setOnClickListener(this);
		findViewById(R.id.view_used_coupon).setOnClickListener(this);

		tv_tip = (TextView) findViewById(R.id.tv_tip);
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		
		imv_coupon = (ImageView) findViewById(R.id.imv_coupon);
		
		tv_unused_total=(TextView) findViewById(R.id.tv_unused_total);
		
	
		// An empty image URL skips loading; otherwise Glide shows the placeholder until the image
		// arrives.
		if (!StringUtils.isEmpty(coupon.img)) {
			Glide.with(me).load(coupon.img)
					.placeholder(R.drawable.coupon_not).crossFade()
					.into(imv_coupon);
		}
		tv_unused_total.setText("未使用"+coupon.unUsed+"张");
		
		doRequest();
		
		// Positions are zero-based, so selecting position 2 of five images shows "3/5"; while the
		// list is empty the counter is left unchanged.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				if(list !=null && list.size()>0){
					tv_tip.setText((position+1)+"/"+list.size());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// This listener replaces the one set on the same view above, so the activity's onClick
		// only handles the back view.
		findViewById(R.id.view_used_coupon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bd =new Bundle();
				bd.putString("couponId", couponId);
				
				startActivity(MyCouponUsedListActivity.class,bd);
			}
		});
		
	
	}

	/**
	 * adapter
	 * 
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds prebuilt page views; instantiateItem adds the view for a position and returns that
		 * same view as its key, which is why isViewFromObject compares by identity and destroyItem
		 * removes the key as a view.
		 */
		private List<View> pagers = new ArrayList<View>();

		public ImagePagerAdapter(List<View> pagers) {
			this.pagers = pagers;
		}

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
	 * Returns an empty list for null or empty input, which gives the pager no pages.
	 */
	private List<View> buildMenuView(List<UnUsedCouponList.Qrcodeimg> images) {

		List<View> list = new ArrayList<View>();

		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {

				View v = getLayoutInflater().inflate(
						R.layout.view_page_qrcode_img, null);

				ImageView qrimage=(ImageView) v.findViewById(R.id.imv_qrcode);
				
				Glide.with(me).load(images.get(i).qrcodeImg)
				.placeholder(R.drawable.photo_default).crossFade()
				.into(qrimage);
				
				list.add(v);
			}
			return list;
		} else {
			return list;
		}

	}


	private void doRequest() {

		CouponService service = new CouponService(me);
		service.getUnUsedCouponList(userId, couponId,
				new OnLoadFinishListener<UnUsedCouponList>() {

					@Override
					public void onLoadComplete(UnUsedCouponList response) {

						if (response != null && response.list != null
								&& response.list.size() > 0) {
							
							// Stored so the page listener can report the total; it is assigned
							// before the adapter so the counter and the pages agree.
							list=response.list;

							viewPager.setAdapter(new ImagePagerAdapter(
									buildMenuView(response.list)));
							
							// A fresh adapter starts on the first page, so the counter starts at
							// 1.
							tv_tip.setText("1/"+response.list.size());
							
						} else {
							showMessage("没有优惠劵");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_navibar_back:
			finish();
			break;

		default:
			break;
		}
	}

}
