/*
 * List adapter that binds NewCountrySide items to trade rows. Each row shows a title with a
 * category prefix, relative time, content, contact name, the first image's thumbnail and a call
 * button. Rows reuse views through a ViewHolder stored in the row tag.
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

public class AgriculturalTradeAdapter extends BaseListAdapter<NewCountrySide> {

	public AgriculturalTradeAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_new_countryside_list, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			holder.imv_product = (ImageView) convertView.findViewById(R.id.imv_product);
			holder.im_call = (ImageView) convertView.findViewById(R.id.im_call);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Categories 1 and 2 each get their own bracketed prefix before the title; any other
		// category, including an empty one, shows the bare title, so category 3 shows the title
		// alone.
		String categoryString = mList.get(position).category;
		if(!StringUtils.isEmpty(categoryString) && categoryString.equals("1")){
			holder.tv_title.setText("【供应】" + mList.get(position).title);
		}else if(!StringUtils.isEmpty(categoryString) && categoryString.equals("2")){
			holder.tv_title.setText("【求购】" + mList.get(position).title);
		}else{
			holder.tv_title.setText(mList.get(position).title);
		}
		
		
		String time = StringUtils.friendly_time(mList.get(position).time);
		holder.tv_time.setText(time);
		holder.tv_content.setText(mList.get(position).content);
		holder.tv_contact.setText("联系人:" + mList.get(position).contactName);
		String imageUrl = "";
		List<NewCountryImages> images = mList.get(position).images;
		// Only the first image's thumbnail is used; with no images the URL stays empty and the
		// default picture is shown.
		if (images != null && images.size() > 0) {
			NewCountryImages image = images.get(0);
			imageUrl = image.thumb;
		}
		if (!StringUtils.isEmpty(imageUrl)) {
			// The placeholder shows the default picture while the thumbnail loads.
			Glide.with(mContext).load(imageUrl).placeholder(R.drawable.photo_default).centerCrop().crossFade().into(holder.imv_product);
		}else{
			holder.imv_product.setImageResource(R.drawable.photo_default);
		}
		
		// The listener is replaced on every bind and looks up tel from the list at click time, so
		// a recycled row calls the number of the item it now shows; an empty number shows a toast
		// instead.
		final int mPosition = position;
		holder.im_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(mList.get(mPosition).tel)){
					ToastUtil.showShortMessage(mContext, "暂无手机号码");
				}else{
					// ACTION_CALL dials straight away rather than opening the dialer, and it needs
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mList.get(mPosition).tel));
					mContext.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Child views cached per row; unlike the tourist rows, there is no map button.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		TextView tv_contact;
		ImageView imv_product;
		ImageView im_call;
	}
}
