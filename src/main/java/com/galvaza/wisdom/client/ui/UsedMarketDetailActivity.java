/*
 * Shows one second-hand listing passed in as a UsedMarket parcelable under "m". It fills the text
 * views, collects the image urls for a preview screen, loads the first image into the large view
 * and lets the call button dial the listing's number. With no extras or no listing, the views keep
 * their layout content and the call button reports that there is no number.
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
import com.galvaza.wisdom.client.model.ImageUrl;
import com.galvaza.wisdom.client.model.UsedMarket;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class UsedMarketDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_title_content)
	TextView tv_title_content;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.imv_big_image)
	ImageView imv_big_image;
	@ViewInject(R.id.tv_tell)
	TextView tv_tell;
	@ViewInject(R.id.tv_contact)
	TextView tv_contact;
	@ViewInject(R.id.imv_btn_call)
	ImageView imv_btn_call;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	private NavibarBack back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_market_detail);
		// Injection follows setContentView so that the annotated views can be found in the layout.
		ViewUtils.inject(me);
		back = new NavibarBack(me);
		back.setTitle("详情");
		// 用于存放图片url
		final ArrayList<String> imageList = new ArrayList<String>();
		Bundle bd = this.getIntent().getExtras();
		// Declared final so that the call listener can capture it; each branch below assigns it
		// exactly once.
		final String tel;
		if (bd != null) {
			UsedMarket b = (UsedMarket) bd.getParcelable("m");
			if (b != null) {
				tv_title_content.setText(b.productTitle);
				tv_content.setText(b.desc);
				tv_tell.setText(b.telNO);
				tv_contact.setText(b.contact);
				tv_address.setText(b.address);

				tel = b.telNO;

				List<ImageUrl> images = b.images;
				if (images != null && images.size() > 0) {
					// Null entries are skipped, so imageList can be shorter than images.
					for (int i = 0; i < images.size(); i++) {
						ImageUrl image = images.get(i);
						if (image != null) {
							imageList.add(image.url);
						}
					}
					// The large view shows the first image only. A null first entry or an empty url
					// leaves the view unset.
					String imageUrl = images.get(0) != null ? images.get(0).url : "";
					if (!StringUtils.isEmpty(imageUrl)) {
						Glide.with(me).load(imageUrl).centerCrop().crossFade().into(imv_big_image);
					}
				}
			}else{
				tel = "";
			}
		}else{
			tel = "";
		}
		imv_big_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// imageList is never null here; an empty list makes a tap do nothing.
				if (imageList != null && imageList.size() > 0) {
					Intent intent = new Intent(me, LocalBusinessImagePreviewActivity.class);
					intent.putStringArrayListExtra("imageList", imageList);
					// 从第一张图开始预览
					intent.putExtra("bundle_key_index", 0);
					startActivity(intent);
				}
			}
		});
		imv_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(tel)) {
					ToastUtil.showShortMessage(me, "暂无手机号码");
				} else {
					// ACTION_CALL dials at once rather than opening the dialer, which Android
					// allows only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + tel));
					startActivity(intent);
				}
			}
		});
	}
}
