/*
 * Lists TouristSpot records as rows with a logo, a name, a content text and two action icons.
 * getView reuses rows through ViewHolder and binds them from mList. The call icon dials the spot's
 * tel, or shows a toast when there is none. The location icon opens BasicMapActivity through
 * startActivity, which builds its Intent with getLocalIntent and then applies a push-left
 * transition.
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
import com.galvaza.wisdom.client.model.TouristSpot;
import com.galvaza.wisdom.client.ui.BasicMapActivity;

public class TouristSpotAdapter extends BaseListAdapter<TouristSpot> {

	public TouristSpotAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_tourist_spot, null);
			holder.imv_tourist = (ImageView) convertView
					.findViewById(R.id.imv_tourist);
			// tv_content is looked up by the tv_title id and shows the record's content field.
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.imv_location = (ImageView) convertView
					.findViewById(R.id.imv_location);
			holder.imv_call = (ImageView) convertView
					.findViewById(R.id.imv_call);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no logo the default tour image is set explicitly, so a recycled row does not keep
		// the previous logo.
		if (!StringUtils.isEmpty(mList.get(position).logo)) {
			Glide.with(mContext).load(mList.get(position).logo).centerCrop().placeholder(R.drawable.tour_default_image).crossFade().into(holder.imv_tourist);
		} else {
			holder.imv_tourist.setImageResource(R.drawable.tour_default_image);

		}
		holder.tv_content.setText(mList.get(position).content);
		holder.tv_name.setText(mList.get(position).name);
		// A final copy of position for the call listener; the tel is read from mList only at click
		// time.
		final int mPosition = position;
		holder.imv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty or null tel shows the toast; otherwise ACTION_CALL dials directly,
				// which needs the CALL_PHONE permission.
				if (StringUtils.isEmpty(mList.get(mPosition).tel)) {
					ToastUtil.showShortMessage(mContext,
							"暂无手机号码");
					return;
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mList.get(mPosition).tel));
					mContext.startActivity(intent);
				}
			}
		});

		// location is the raw coordinate. address joins name and coordinate with no separator, so
		// a name "A" and a coordinate "B" give "AB".
		final String location = mList.get(position).coordinate;
		final String address = mList.get(position).name + mList.get(position).coordinate;
		holder.imv_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bd = new Bundle();
				bd.putString("location", location);
				bd.putString("address", address);
				// The map screen receives both strings under the "location" and "address" keys.
				startActivity(BasicMapActivity.class, bd);

			}
		});
		return convertView;
	}

	/**
	 * Builds an explicit Intent for the given class and copies the extras only when bd is
	 * non-null.
	 */
	public Intent getLocalIntent(Class<? extends Context> ClassName, Bundle bd) {
		Intent intent = new Intent(mContext, ClassName);
		if (bd != null) {
			intent.putExtras(bd);
		}
		return intent;
	}

	/**
	 * The push-left transition is applied right after the launch.
	 */
	public void startActivity(Class<? extends Activity> activityClass, Bundle bd) {
		mContext.startActivity(getLocalIntent(activityClass, bd));
		mContext.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Caches the row's child views so that lookups run once per inflated row.
	 */
	static class ViewHolder {
		ImageView imv_tourist;
		ImageView imv_location;
		ImageView imv_call;
		TextView tv_content;
		TextView tv_name;
	}

}
