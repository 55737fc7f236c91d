/*
 * Binds LocalBusiness items to rows showing cover, title, short ad, distance, address, an optional
 * discount label and a coupon tag. The location button packs the coordinate and address into a
 * Bundle and passes it to this class's startActivity, which opens BasicMapActivity with a slide-in
 * animation. The phone button dials the item's tel, or shows a toast when it is empty. Child views
 * are cached in a ViewHolder kept in each row's tag.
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
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.ui.BasicMapActivity;

/**
 * 本地生活列表适配器
 */
public class LocalBusinessAdapter extends BaseListAdapter<LocalBusiness> {

    public LocalBusinessAdapter(Activity context) {

        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its nine child views only when nothing is recycled; otherwise
        // the holder comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_local_business, null);

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_dicount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.btn_location = (ImageView) convertView.findViewById(R.id.btn_location);
            holder.btn_phone = (ImageView) convertView.findViewById(R.id.btn_phone);
            holder.imv_cover = (ImageView) convertView.findViewById(R.id.imv_cover);
            holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cover is requested for every row without an emptiness check; the placeholder is
        // shown while it loads and centerCrop fills the view.
        Glide.with(mContext)
                .load(mList.get(position).coverUrl)
                .placeholder(R.drawable.photo_default)
                .crossFade()
                .centerCrop()
                .into(holder.imv_cover);
        holder.tv_title.setText(mList.get(position).title);
        holder.tv_content.setText(mList.get(position).ad);
        holder.tv_distance.setText(mList.get(position).distance);
        holder.tv_address.setText(mList.get(position).address);
        // A positive discount is shown with the 折 suffix, for example 8.5 becomes "8.5折". Zero or
        // a negative value hides the label with GONE, so it takes no space.
        if (mList.get(position).discount > 0.00) {
            holder.tv_dicount.setText(mList.get(position).discount + "折");
            holder.tv_dicount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_dicount.setVisibility(View.GONE);
        }

        // The tag image appears only when coupon is exactly "1"; any other value hides it. coupon
        // must be non-null because equals is called on it.
        if (mList.get(position).coupon.equals("1")) {
            holder.img_tag.setVisibility(View.VISIBLE);
        } else {
            holder.img_tag.setVisibility(View.GONE);
        }

        // The coordinate and address are captured at bind time and handed to the map screen under
        // the keys "location" and "address".
        final String location = mList.get(position).coordinate;

        final String address = mList.get(position).address;
        holder.btn_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Bundle bd = new Bundle();
                bd.putString("location", location);
                bd.putString("address", address);
                startActivity(BasicMapActivity.class, bd);
            }
        });

        // The phone handler looks up tel by index when clicked, so it uses whatever item is at
        // that index at click time.
        final int mPosition = position;
        holder.btn_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mList.get(mPosition).tel)) {
                    ToastUtil.showShortMessage(mContext, "暂无手机号码");
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mList.get(mPosition).tel));
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds one row's text fields, cover image, discount label, tag image and the two action
     * buttons.
     */
    static class ViewHolder {

        /**
         * 标题
         */
        TextView tv_title;

        /**
         * 短描述
         */
        TextView tv_content;

        /**
         * 封面
         */
        ImageView imv_cover;

        /**
         * 距离
         */
        TextView tv_distance;

        /**
         * 折扣
         */
        TextView tv_dicount;

        /**
         * 位置
         */
        TextView tv_address;

        /**
         * 位置
         */
        ImageView btn_location;

        /**
         * 电话
         */
        ImageView btn_phone;


        /**
         * 标签图片
         */
        ImageView img_tag;

    }

    /**
     * Builds an explicit intent for cls from the adapter's activity. A null bundle adds no extras.
     */
    public Intent getLocalIntent(Class<? extends Context> cls, Bundle bd) {
        Intent intent = new Intent(mContext, cls);
        if (bd != null)
            intent.putExtras(bd);

        return intent;
    }

    /**
     * overridePendingTransition must be called right after startActivity so the push-left
     * animations replace the default transition for this launch.
     */
    public void startActivity(Class<? extends Activity> activityClass, Bundle bd) {
        mContext.startActivity(getLocalIntent(activityClass, bd));
        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
