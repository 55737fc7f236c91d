/*
 * Renders NewCountrySide records as rows with a category-tagged title, a friendly-formatted time,
 * the content, the contact name and a thumbnail. getView inflates a row or reuses one through
 * ViewHolder, then binds it from mList at that position. The call button dials the record's tel,
 * or shows a short toast when the record has no number.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.client.model.NewCountryImages;
import com.galvaza.wisdom.client.model.NewCountrySide;

import java.util.List;

public class NewCountrysideListAdapter extends BaseListAdapter<NewCountrySide>{
	
	public NewCountrysideListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_new_countryside_list, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_contact = (TextView) convertView
			.findViewById(R.id.tv_contact);

			holder.imv_product = (ImageView) convertView
					.findViewById(R.id.imv_product);
			holder.im_call = (ImageView) convertView.findViewById(R.id.im_call);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A final copy of position so the anonymous listener can capture it; the listener reads
		// mList at that index only when clicked.
		final int mPosition = position;
		holder.im_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty or null tel only shows the toast, and no call Intent is built.
				if (StringUtils.isEmpty(mList.get(mPosition).tel)) {
					ToastUtil.showShortMessage(mContext,
							"暂无手机号码");
					return;
				} else {
					// ACTION_CALL places the call directly instead of opening the dialer, so it
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mList.get(mPosition).tel));
					mContext.startActivity(intent);
				}
			}
		});
		// Category "1" prefixes the recruitment tag and "2" the job-seeking tag; any other value,
		// empty or null, shows the bare title.
		String categoryString = mList.get(position).category;
		if(!StringUtils.isEmpty(categoryString) && categoryString.equals("1")){
			holder.tv_title.setText("【招聘】" + mList.get(position).title);
		}else if(!StringUtils.isEmpty(categoryString) && categoryString.equals("2")){
			holder.tv_title.setText("【求职】" + mList.get(position).title);
		}else{
			holder.tv_title.setText(mList.get(position).title);
		}
		String time = StringUtils.friendly_time(mList.get(position).time);
		holder.tv_time.setText(time);
		holder.tv_content.setText(mList.get(position).content);
		holder.tv_contact.setText("联系人:"+mList.get(position).contactName);

		// Only the thumb of the first image is used. A null or empty list, or an empty thumb,
		// leaves imageUrl empty and falls through to the placeholder branch.
		String imageUrl = "";
		List<NewCountryImages> images = mList.get(position).images;
		if (images != null && images.size() > 0) {
			NewCountryImages image = images.get(0);

			imageUrl = image.thumb;
		}

		// The placeholder is set explicitly in the else branch, so a recycled row never keeps a
		// thumbnail from an earlier record.
		if (!StringUtils.isEmpty(imageUrl)) {
			Glide.with(mContext).load(imageUrl).placeholder(R.drawable.photo_default).centerCrop().crossFade().into(holder.imv_product);
		} else {
			holder.imv_product.setImageResource(R.drawable.photo_default);
		}
		return convertView;
	}

	
	/**
	 * Holds the row's child views so that lookups happen once per inflated row.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		ImageView imv_product;
		ImageView im_call;
		TextView tv_contact;
	}
}
