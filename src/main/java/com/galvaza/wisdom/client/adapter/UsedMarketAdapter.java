/*
 * Renders UsedMarket listings as rows with a product image, a category-tagged title, a price, a
 * friendly time, a contact name and a call button. getView inflates a row or reuses one through
 * ViewHolder, then binds every field from mList at that position. The call button dials the
 * listing's telNO, or shows a short toast when it is empty.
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
import com.galvaza.wisdom.client.model.UsedMarket;

public class UsedMarketAdapter extends BaseListAdapter<UsedMarket> {

	public UsedMarketAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_list_used_market, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_product_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);

			holder.contact = (TextView) convertView
					.findViewById(R.id.tv_contact);
			// im_call is kept as a plain View because it only receives a click listener.
			holder.im_call = convertView.findViewById(R.id.im_call);
			holder.imv_product = (ImageView) convertView
					.findViewById(R.id.imv_product);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no logo the default photo is set explicitly, so a recycled row does not keep the
		// earlier product image.
		if (!StringUtils.isEmpty(mList.get(position).logo)) {
			Glide.with(mContext).load(mList.get(position).logo).centerCrop().placeholder(R.drawable.photo_default).crossFade().into(holder.imv_product);

		} else {
			holder.imv_product.setImageResource(R.drawable.photo_default);

		}

		String time = StringUtils.friendly_time(mList.get(position).time);

		// Category "1" prefixes the transfer tag and "2" the wanted tag in front of productTitle.
		if (mList.get(position).category.equals("1")) {
			holder.title.setText("【转让】" + mList.get(position).productTitle);

		}
		if (mList.get(position).category.equals("2")) {
			holder.title.setText("【求购】" + mList.get(position).productTitle);

		}
		// The price is followed by the currency unit, so 120 is shown as "120元".
		holder.price.setText(mList.get(position).price + "元");
		holder.time.setText(time);
		holder.contact.setText("联系人："
				+ mList.get(position).contact);
		// A final copy of position for the listener; telNO is read from mList only when the button
		// is clicked.
		final int mPosition = position;
		holder.im_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty or null telNO only shows the toast; otherwise ACTION_CALL dials
				// directly, which needs the CALL_PHONE permission.
				if (StringUtils.isEmpty(mList.get(mPosition).telNO)) {
					ToastUtil.showShortMessage(mContext,
							"暂无手机号码");
					return;
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mList.get(mPosition).telNO));
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		TextView title;
		TextView time;
		TextView price;
		ImageView imv_product;
		ImageView imvCall;
		public View im_call;
		TextView contact;
	}

}
