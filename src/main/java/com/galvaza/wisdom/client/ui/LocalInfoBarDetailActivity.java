/*
 * Shows one local info entry, passed in the launching intent's extras under "infoBar", by filling
 * the text views with its title, content, phone, contact and address. Its image URLs are gathered
 * into one list, which supplies the header image and is handed to the image preview screen when
 * the header is tapped. The phone number captured during setup drives the call button.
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
import com.galvaza.wisdom.client.model.InfoBarImage;
import com.galvaza.wisdom.client.model.LocalInfoBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LocalInfoBarDetailActivity extends BaseActivity{
	@ViewInject(R.id.imv_big_image)
	ImageView imv_big_image;
	@ViewInject(R.id.imv_btn_call)
	ImageView imv_btn_call;
	@ViewInject(R.id.tv_title_content)
	TextView tv_title_content;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.tv_tell)
	TextView tv_tell;
	@ViewInject(R.id.tv_contact)
	TextView tv_contact;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	private NavibarBack back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_info_bar_detail);
		// Injection has to follow setContentView, because the annotated views are looked up in the
		// inflated layout.
		ViewUtils.inject(me);
		back = new NavibarBack(me);
		back.setTitle("详情");
		// Final so the click listener can capture it; it stays empty when extras or the entry are
		// missing, and a tap then does nothing.
		final ArrayList<String> imageList = new ArrayList<>();
		Bundle bd = getIntent().getExtras();
		// Starts empty, so a missing entry makes the call button show the toast instead of
		// dialing.
		String telNo = "";
		if(bd != null) {
			LocalInfoBar b = bd.getParcelable("infoBar");
			if(b != null) {
				tv_title_content.setText(b.title);
				tv_content.setText(b.content);
				tv_tell.setText(b.tel);
				tv_contact.setText(b.contactName);
				tv_address.setText(b.address);
				telNo = b.tel;
				List<InfoBarImage> images = b.images;
				if(images != null && images.size() > 0) {
					for(int i = 0; i < images.size(); i ++) {
						InfoBarImage image = images.get(i);
						if(image != null) {
							// Null entries are skipped, so images [null, A, B] yields [A, B] and
							// the header shows A.
							imageList.add(image.url);
						}
					}
					// Only the first non-null image, the one the preview opens at, is shown here.
					// An empty URL leaves the view as laid out.
					String imageUrl = imageList.isEmpty() ? null : imageList.get(0);
					if(!StringUtils.isEmpty(imageUrl)) {
						Glide.with(me).load(imageUrl).centerCrop().crossFade()
						.into(imv_big_image);
					}
				}
			}
		}
		imv_big_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageList != null && imageList.size() > 0) {
					Intent intent = new Intent(me,LocalBusinessImagePreviewActivity.class);
                	intent.putStringArrayListExtra("imageList", imageList);
                	// Index 0 makes the preview open on the same image the header shows.
                	intent.putExtra("bundle_key_index", 0);
                	startActivity(intent);
				}
			}
		});
		// Copied into a final local so the anonymous listener can read it.
		final String tel = telNo;
		imv_btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(tel)) {
					ToastUtil.showShortMessage(me, "暂无手机号码");
				}else {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// Android only allows with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                	startActivity(intent);
				}
			}
		});
	}
}
