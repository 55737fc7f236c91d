/*
 * Adapter that shows each ShopCategory item, or any subtype of it, as an icon and a name. The icon
 * is loaded with Glide, with a default image as fallback.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.ShopCategory;

public class DeliciousStreetAdapter<T extends ShopCategory> extends BaseListAdapter<T> {

	public DeliciousStreetAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// the recycled view is never reused; every row is inflated anew
        if (true) {
        	holder = new ViewHolder();
            v = mContext.getLayoutInflater().inflate(R.layout.item_delicious_street, null);
            holder.imv_icon = (ImageView) v.findViewById(R.id.imv_icon);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
		
		// An empty icon URL shows the default image directly. Otherwise that same image is the
		// placeholder until Glide finishes, and the result is center-cropped to fill the view.
		if(!StringUtils.isEmpty(mList.get(position).icon)){
			Glide.with(mContext).load(mList.get(position).icon).centerCrop().placeholder(R.drawable.tour_default_image).crossFade().into(holder.imv_icon);
		}else{
			holder.imv_icon.setImageResource(R.drawable.tour_default_image);
		}
		holder.tv_name.setText(mList.get(position).name);
		return v;
	}
		
	static class ViewHolder {
		ImageView imv_icon;
		TextView tv_name;
	}
}
