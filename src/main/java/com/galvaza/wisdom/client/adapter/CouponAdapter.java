/*
 * List adapter for coupon rows, each with an image, a unit price and a count field with add and
 * reduce buttons. A button click reads the count currently in the field and writes the new value
 * into the item. It then calls notifyDataSetChanged, so every row is rebound, and hands the whole
 * list to the registered listener. The rebind puts the item's count back into the field, which
 * keeps model and field in step.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.CouponList;
import com.galvaza.wisdom.client.ui.BuyCouponListActivity;

public class CouponAdapter extends BaseListAdapter<CouponList.Coupon> {

	/**
	 * Optional; when it is null, clicks still update the counts but notify no one.
	 */
	BuyCouponListActivity.OnDataChangeListener mOnDataChangeListener;
	public void setOnDataChangeListener(BuyCouponListActivity.OnDataChangeListener onDataChangeListener) {
		this.mOnDataChangeListener = onDataChangeListener;
	}

	public CouponAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
        if (v == null) {
        	holder = new ViewHolder();
            v = mContext.getLayoutInflater().inflate(R.layout.item_counpon, null);
            holder.imv_coupon = (ImageView) v.findViewById(R.id.imv_coupon);
            holder.btn_add = (ImageButton) v.findViewById(R.id.btn_add);
            holder.btn_reduce = (ImageButton) v.findViewById(R.id.btn_reduce);
            holder.et_number = (EditText) v.findViewById(R.id.et_number);
            holder.tv_unit_price = (TextView) v.findViewById(R.id.tv_unit_price);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

		if(!StringUtils.isEmpty(mList.get(position).img)){
			Glide.with(mContext).load(mList.get(position).img).placeholder(R.drawable.coupon_not).crossFade().into(holder.imv_coupon);
		}

		// For a price of 5 the label reads ¥5 /张.
		holder.tv_unit_price.setText("¥" + mList.get(position).price + " /张");

		// Final copies let the click listeners reach this row's field and item; both listeners are
		// replaced on every bind.
		final ViewHolder newHolder = holder;
		final int mPosition = position;
		holder.btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counting from the field rather than from the item means a number typed by hand
				// is the base: field 3, add gives 4, which is stored in the item.
				int count = countOf(newHolder.et_number);
				count++;
				mList.get(mPosition).count = count;
				notifyDataSetChanged();
				if(mOnDataChangeListener != null){
					mOnDataChangeListener.onDataChanged(mList);
				}
			}
		});

		holder.btn_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = countOf(newHolder.et_number);
				// The count never goes below 0; at 0 a click changes nothing and no one is
				// notified.
				if (count > 0) {
					count--;
					mList.get(mPosition).count = count;
					notifyDataSetChanged();
					if(mOnDataChangeListener != null){
						mOnDataChangeListener.onDataChanged(mList);
					}
				}
			}
		});

		// Set last and from the model, so after notifyDataSetChanged the field shows the stored
		// count, and a typed value never passed through a button is replaced on rebind.
		holder.et_number.setText(String.valueOf(mList.get(position).count));

		return v;
	}

	/** The count typed into the field, read at click time; an empty field counts as 0. */
	private static int countOf(EditText field) {
		// Non-numeric text makes Integer.valueOf throw NumberFormatException.
		return field.length() == 0 ? 0 : Integer.valueOf(field.getText().toString());
	}
		
	static class ViewHolder {
		ImageView imv_coupon;
		ImageButton btn_add;
		ImageButton btn_reduce;
		EditText et_number;
		TextView tv_unit_price;
	}
}
