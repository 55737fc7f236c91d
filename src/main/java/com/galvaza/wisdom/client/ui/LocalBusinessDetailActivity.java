/*
 * Shows one local business passed in as the "business" parcelable: onCreate reads the saved user
 * id, binds the views in initView and then fills them in initData from that single object. Images
 * go through Glide, and several click targets lead on: the shop row opens the shop site in a web
 * page, the environment picture and the service thumbnail both open the album with the same
 * business, and the coupon button opens the coupon list for a logged-in user or else a dialog that
 * offers the login screen. When no business arrives, the views keep their layout content and get
 * no listeners.
 */
package com.galvaza.wisdom.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.EnvironmentImage;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.model.MerchantImage;
import com.galvaza.wisdom.client.model.MerchantServices;
import com.galvaza.wisdom.client.widget.autofittextview.AutofitTextView;
import com.galvaza.wisdom.client.widget.dialog.SimpleAlertDialog;
import com.galvaza.wisdom.client.widget.dialog.SimpleAlertDialog.SimpleAlertListener;

import java.util.List;

public class LocalBusinessDetailActivity extends BaseActivity{

	NavibarBack navibar=null;

	/**
	 * Set once in onCreate and read by every click listener; it stays null when the intent carried
	 * no extras.
	 */
	private LocalBusiness lb=null;
	private IConfig config;
	private String userId="";
	ImageView imv_thumb;
	TextView tv_title;
	ImageView imv_buy_coupon;
	TextView tv_ad;
	TextView tv_sale_status;
	TextView tv_sale_time;
	TextView tv_address;
	AutofitTextView tv_desc;

	//环境照片预览
	ImageView imv_big_image;
	//联系商家
	View view_shop;
	ImageView imv_shop_icon;
	
	//图片预览的视图
	View view_big_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_business_detail);

		navibar=new NavibarBack(this);
		navibar.setTitle("详情");
		
		config=BaseApplication.getInstance().getCurrentConfig();
		// An empty id is treated as not logged in. The coupon button reads it again, so a login
		// finished while this screen stays open is seen there.
		userId=config.getString("id", "");
		
		// With no extras lb stays null, and initData then leaves the screen as inflated.
		Bundle bd=getIntent().getExtras();
		if(bd!=null){
			lb=getIntent().getParcelableExtra("business");
		} 

		// initView must run first, because initData writes into the views it looks up and they
		// would still be null otherwise.
		initView();
		
		initData();
	}
	
	private void initView() {

		view_big_image=findViewById(R.id.view_big_image);
		
		//单张预览
		imv_thumb=(ImageView) findViewById(R.id.imv_thumb);
		tv_title=(TextView) findViewById(R.id.tv_title_detail);
		imv_buy_coupon=(ImageView) findViewById(R.id.imv_buy_coupon);
		tv_ad=(TextView) findViewById(R.id.tv_ad);
		tv_sale_status=(TextView)findViewById(R.id.tv_sale_status);
		tv_sale_time=(TextView)findViewById(R.id.tv_sale_time);
		tv_address=(TextView)findViewById(R.id.tv_address);
		tv_desc=(AutofitTextView)findViewById(R.id.tv_desc);
		
		imv_big_image=(ImageView)findViewById(R.id.imv_big_image);
		view_shop=findViewById(R.id.view_shop);
		imv_shop_icon=(ImageView)findViewById(R.id.imv_shop_icon);
		
	}

	private void initData() {
		if(lb!=null){
					// An empty shop site removes the row with GONE, so it takes no space and gets
					// no click listener.
					if(StringUtils.isEmpty(lb.shopSite)){
						view_shop.setVisibility(View.GONE);
					}else{
						view_shop.setVisibility(View.VISIBLE);
						//加载商家头像
						Glide.with(LocalBusinessDetailActivity.this).load(lb.shopSiteIcon)
														.crossFade()
														.centerCrop()
														.into(imv_shop_icon);
						// The web page receives the site under "extra" and the business title
						// under "title".
						view_shop.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Bundle bd=new Bundle();
								bd.putString("extra", lb.shopSite);
								bd.putString("title", lb.title);
								startActivity(LocalInfoWebDetailActivity.class,bd);//打开webview
								
							}
						});
					}
					 //加载环境数据 
					 List<EnvironmentImage> environment=lb.environment;
					 // Only the first environment entry is used here; a null or empty list leaves
					 // eImage null and url empty.
					 EnvironmentImage eImage = null;
					 if(environment!=null&&environment.size()>0){
						 eImage=environment.get(0);
					 }
					 String url="";
					 if(eImage!=null)url=eImage.url;
					 // With an empty url no request is made, so the image keeps whatever the
					 // layout sets.
					 if (!StringUtils.isEmpty(url)) {
									Glide.with(me).load(url)
													.placeholder(R.drawable.tour_default_image)
													.centerCrop()
													.crossFade()
													.into(imv_big_image);
					}
					// The listener is set even when no picture was loaded, so the album opens
					// either way.
					imv_big_image.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {

								Bundle bd=new Bundle();
								bd.putParcelable("business", lb);
								startActivity(LocalBusinessAlbumActivity.class,bd);
						
						}
					});

					 // The thumbnail comes from the first image of the first service; any null or
					 // empty step on the way leaves thumb empty and skips the load.
					 String thumb="";
					 List<MerchantServices> items=lb.items;
					 MerchantServices service=null;
					 if(items!=null&&items.size()>0){
						 service=items.get(0);
					 }
					 if(service!=null){
						List<MerchantImage> images=service.images;
						if(images!=null&&images.size()>0){
							 MerchantImage image=images.get(0);
							 if(image!=null)thumb=image.thumb;
						}
					 }
					 //加载第一个服务的首张缩略图
						if (!StringUtils.isEmpty(thumb)) {
								Glide.with(me).load(thumb)
												.centerCrop()
												.placeholder(R.drawable.photo_default)
												.crossFade()
												.into(imv_thumb);
							}
						imv_thumb.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
									Bundle bd=new Bundle();
									bd.putParcelable("business", lb);
									startActivity(LocalBusinessAlbumActivity.class,bd);
								
							}
						});
						
					 //加载基本信息
					 String title = lb.title;
					 tv_title.setText(title);
					 
					 String ad = lb.ad;
					 // Only a positive discount is shown; a discount of 8 turns the ad text into
					 // the ad, two spaces, 8 and the 折 suffix.
					 if(lb.discount>0){
						 ad+="  "+lb.discount+"折";
					 }
					 tv_ad.setText(ad);
					 
					 tv_address.setText("地址:"+lb.address);
					 
					 String saleStatus = lb.saleStatus;
					 // A null or empty status falls back to a fixed placeholder text.
					 if(!StringUtils.isEmpty(saleStatus)){
						 tv_sale_status.setText(saleStatus);
					 }else{
						 tv_sale_status.setText("暂无营业状态");
					 }
					 
					 String saleTime = lb.saleTime;
					 tv_sale_time.setText(saleTime);
					 
					 String desc=lb.desc;
					 tv_desc.setText(desc);
					 
				 //购买优惠券
					imv_buy_coupon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 跳转优惠券
							userId=config.getString("id", "");
							// The coupon list is started without a bundle, so it gets neither this
							// business nor the user id from here.
							if(StringUtils.isEmpty(userId)){
								showNotLoginDialog();
							}else{
								startActivity(BuyCouponListActivity.class);
							}
						}
					});
		}
		
	}
	/**
	 * Two-button dialog: the positive button opens LoginActivity with a push-left transition, and
	 * the negative one takes no action.
	 */
	private void showNotLoginDialog() {
		
		SimpleAlertDialog.build(LocalBusinessDetailActivity.this, "您还未登录，是否去登录", "确定", "取消", new SimpleAlertListener() {
			
			@Override
			public void onPositive() {
				
				Intent intent=new Intent(me , LoginActivity.class);
				startActivity(intent);
				// Called right after startActivity so the slide animation applies to this switch
				// of screens.
				me.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			@Override
			public void onNegative() {
				
				//do nothing
			}
		}).show();
		
	}
}
