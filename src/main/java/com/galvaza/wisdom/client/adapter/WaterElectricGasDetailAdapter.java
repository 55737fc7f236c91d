/*
 * Lists WaterElectricGas billing records, one row per entry, showing the month, account,
 * consumption, fee and unit price as text. Rows are inflated once and reused through the
 * ViewHolder cache, then filled from mList at each position.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.WaterElectricGas;

/**
 * 水电气详情适配器
 */
public class WaterElectricGasDetailAdapter extends BaseListAdapter<WaterElectricGas> {
	public WaterElectricGasDetailAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is inflated with a null parent, and the child views are looked up only on
			// this first inflation.
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_water_electric_gs_detail, null);
			holder.tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.tv_consumption = (TextView) convertView.findViewById(R.id.tv_consumption);
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			holder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a null entry nothing is set, and the view is returned as it was inflated or as it
		// was last bound.
		WaterElectricGas w = mList.get(position);
		if(w!=null){
			holder.tv_month.setText(w.month);
			holder.tv_account.setText(w.account);
			// The consumption view shows the record's use field, and the unit-price view shows its
			// price field.
			holder.tv_consumption.setText(w.use);
			holder.tv_fee.setText(w.fee);
			holder.tv_unit_price.setText(w.price);
			holder.tv_fee.setText(w.fee);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that reused rows skip the lookups.
	 */
	static class ViewHolder {
		TextView tv_month;
		TextView tv_account;
		TextView tv_consumption;
		TextView tv_fee;
		TextView tv_user_name;
		TextView tv_unit_price;
	}
}
