/*
 * Binds each MyCoupon into an item_my_coupon row: Glide loads the coupon image into the image
 * view, and two texts show the total and unused counts.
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
import com.galvaza.wisdom.client.model.MyCoupon;

/**
 * The user's coupons: image, tickets owned and tickets not yet used.
 */
public class MyCouponListAdapter extends BaseListAdapter<MyCoupon> {

    public MyCouponListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_my_coupon, null);
        }
        // With total 5 and unUsed 2, the texts below read 共5张 and 未使用2张.
        MyCoupon coupon = mList.get(position);
        // Glide is called for every row, reused ones too, so the image view always gets this
        // coupon's load; coupon_not shows until it arrives.
        Glide.with(mContext).load(coupon.img).centerCrop().placeholder(R.drawable.coupon_not).crossFade()
                .into((ImageView) convertView.findViewById(R.id.imv_coupon));
        ((TextView) convertView.findViewById(R.id.tv_total)).setText("共" + coupon.total + "张");
        ((TextView) convertView.findViewById(R.id.tv_unused)).setText("未使用" + coupon.unUsed + "张");
        return convertView;
    }
}
