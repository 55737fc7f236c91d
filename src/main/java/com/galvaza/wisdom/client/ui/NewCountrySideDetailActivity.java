/*
 * Shows one NewCountrySide passed in the intent extras under "NewCountrySide": a cover image,
 * title, address and description, plus a call button and a cover tap that opens every image in the
 * preview screen. fillData does everything in one pass. When the extra is missing, the views stay
 * empty and no click listeners are set.
 */
package com.galvaza.wisdom.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.client.model.NewCountryImages;
import com.galvaza.wisdom.client.model.NewCountrySide;
import com.galvaza.wisdom.client.widget.autofittextview.AutofitTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 乡村版简介页面
 */
public class NewCountrySideDetailActivity extends BaseActivity{
	
	@ViewInject(R.id.imv_big_image)
	private ImageView imv_big_image;
	@ViewInject(R.id.imv_btn_call)
	private ImageView imv_btn_call;
	
	@ViewInject(R.id.desc)
	private AutofitTextView desc;
	
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	private NewCountrySide side;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_country_side_detail);
		ViewUtils.inject(this);
		
		NavibarBack back = new NavibarBack(me);
		back.setTitle("详情");
		Bundle bd=this.getIntent().getExtras();
		if(bd!=null){
			
			side = (NewCountrySide)bd.get("NewCountrySide");
		}
		fillData();
		
		
	}
	
	
	private void fillData(){
	
		 if(side != null){
			 //显示展示页面
			 String imageUrl = "";
			 List<NewCountryImages> images = side.images;
			 // Only the first image is used as the cover (none when that entry is null); all images
			 // appear in the preview.
			 if(images != null && images.size() > 0 && images.get(0) != null){
				 NewCountryImages image = images.get(0);
				 imageUrl = image.url;
			 }
			 if(!StringUtils.isEmpty(imageUrl)){
				 // Glide loads the cover in the background, center-cropped and faded in; an empty
				 // URL leaves the view as it is.
				 Glide.with(me)
					.load(imageUrl)
					.centerCrop()
					.crossFade()
					.into(imv_big_image);
			 }
			 tv_title_content.setText(side.title);
			 tv_address.setText("地址："+side.address);
			 desc.setText(side.content);
			 // Captured by the click listener, so the number is the one present when the data was
			 // filled.
			 final String tel = side.tel;
			 
			  View.OnClickListener  listener =new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// An empty number shows a toast. Otherwise ACTION_CALL places the call
					// directly instead of opening the dialer.
					if(StringUtils.isEmpty(tel)){
						ToastUtil.showShortMessage(me, "暂无手机号码");
					}else{
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + tel));
								startActivity(intent);
					}
				}
			};
			imv_btn_call.setOnClickListener(listener);
			//显示图片
			 final ArrayList<String> imageList = new ArrayList<String>();
			 // Null entries are skipped, so preview positions can differ from positions in
			 // side.images.
			 if(images != null && images.size() > 0){
				 for(int i=0;i<images.size();i++){
					 
					 NewCountryImages image = images.get(i);
					 if(image != null){
						 imageList.add(image.url);
					 }
					 
				 }
			 }
			 imv_big_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						  // Preview always opens at index 0. With no image URLs the tap is
						  // ignored.
						  if(imageList != null && imageList.size() >0){
							  Intent intent = new Intent(me, LocalBusinessImagePreviewActivity.class);
						        intent.putStringArrayListExtra("imageList", imageList);
						        intent.putExtra("bundle_key_index", 0);
						        startActivity(intent);
						  }
						
					}
				});
		 }
		 
	}
	
}
