/*
 * Fills an item_used_coupon row from the UsedCoupon at each position: its name, its time and a
 * count text.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.UsedCoupon;

/**
 * Rows of a coupon's uses: where, when and how many tickets.
 */
public class MyCoupUsedListAdapter extends BaseListAdapter<UsedCoupon> {

    public MyCoupUsedListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to reuse; all three texts are set on every call, so a
        // reused row shows no stale values.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_used_coupon, null);
        }
        // The count text below is 使用, then the count, then 张, so a count of 3 shows 使用3张.
        UsedCoupon used = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(used.name);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(used.time);
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("使用" + used.count + "张");
        return convertView;
    }
}
