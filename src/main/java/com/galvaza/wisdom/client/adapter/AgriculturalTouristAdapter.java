/*
 * List adapter that binds NewCountrySide items to rows showing title, relative time, content,
 * contact name and a thumbnail loaded with Glide. Each row also has a map button, which opens
 * BasicMapActivity with the item's coordinate and address. A call button dials the item's phone
 * number. Rows reuse views through a ViewHolder kept in the row's tag, and both click listeners
 * are set again on every bind, so a recycled row acts for the item it now shows.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.galvaza.wisdom.client.ui.BasicMapActivity;

import java.util.List;

public class AgriculturalTouristAdapter extends BaseListAdapter<NewCountrySide> {

	public AgriculturalTouristAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_agricultural_tourist, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			holder.imv_product = (ImageView) convertView.findViewById(R.id.imv_product);
			holder.btn_location = (ImageView) convertView.findViewById(R.id.btn_location);
			holder.im_call = (ImageView) convertView.findViewById(R.id.im_call);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_title.setText(mList.get(position).title);
		String time = StringUtils.friendly_time(mList.get(position).time);
		holder.tv_time.setText(time);
		holder.tv_content.setText(mList.get(position).content);
		holder.tv_contact.setText("联系人:" + mList.get(position).contactName);
		String imageUrl = "";
		List<NewCountryImages> images = mList.get(position).images;
		// Only the first image's thumbnail is shown; a null or empty image list shows the default picture.
		if (images != null && images.size() > 0) {
			NewCountryImages image = images.get(0);
			imageUrl = image.thumb;
		}
		if (!StringUtils.isEmpty(imageUrl)) {
			Glide.with(mContext).load(imageUrl).centerCrop().crossFade().into(holder.imv_product);
		} else {
			// Clearing cancels any Glide load still pending for this recycled view, so an earlier
			// row's image cannot land after the default is set.
			Glide.clear(holder.imv_product);
			holder.imv_product.setImageResource(R.drawable.photo_default);
		}
		
		// Captured as finals at bind time, so a click sends the values of the item this row showed
		// when it was bound.
		final String location = mList.get(position).coordinate;
		final String address = mList.get(position).address;
		holder.btn_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bd = new Bundle();
				bd.putString("location",location );
				bd.putString("address",address );
				startActivity(BasicMapActivity.class,bd);
				
			}
		});
		
		// The call listener reads tel from the list at click time through this position, so a
		// changed number is picked up without a rebind.
		final int mPosition = position;
		holder.im_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(mList.get(mPosition).tel)){
					ToastUtil.showShortMessage(mContext, "暂无手机号码");
				}else{
					// ACTION_CALL places the call at once instead of opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mList.get(mPosition).tel));
					mContext.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	
	 /**
	  * Explicit intent for cls, started from this adapter's context; a null bundle just means no
	  * extras.
	  */
	 public Intent getLocalIntent(Class<? extends Context> cls, Bundle bd) {
	        Intent intent = new Intent(mContext, cls);

	        if (bd != null) {
	            intent.putExtras(bd);
	        }

	        return intent;
	    }

	    /**
	     * Starts the screen and then applies the push-left enter and exit animations;
	     * overridePendingTransition has to follow startActivity to take effect.
	     */
	    public void startActivity(Class<? extends Activity> activityClass, Bundle bd) {
	        mContext.startActivity(getLocalIntent(activityClass, bd));
	        //切换效果
	        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    }

	/**
	 * Row child views cached in the row's tag, so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		TextView tv_contact;
		ImageView imv_product;
		ImageView btn_location;
		ImageView im_call;
	}
}
