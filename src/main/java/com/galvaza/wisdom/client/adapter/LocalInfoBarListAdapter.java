/*
 * Binds LocalInfoBar posts to rows with a logo, a prefixed title, a relative time, content and
 * contact name, plus a call button. The title prefix depends on two values: the type string fixed
 * at construction and each item's category. The call button dials the item's tel, or shows a toast
 * when it is empty. Child views are cached in a ViewHolder stored as the row's tag.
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
import com.galvaza.wisdom.client.model.LocalInfoBar;

/**
 * 乡村信息吧列表适配器
 */
public class LocalInfoBarListAdapter extends BaseListAdapter<LocalInfoBar> {

    /**
     * Set once by the constructor. Only "0", "1" and "2" select a title prefix. It must be
     * non-null because getView calls equals on it.
     */
    private String type = "";

    public LocalInfoBarListAdapter(Activity context, String mType) {

        super(context);
        this.type = mType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its children only when there is no view to recycle.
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

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty logo shows the placeholder drawable directly; otherwise Glide loads the logo,
        // center-cropped, with the placeholder shown meanwhile.
        if (!StringUtils.isEmpty(mList.get(position).logo)) {
            Glide.with(mContext)
                    .load(mList.get(position).logo)
                    .placeholder(R.drawable.photo_default)
                    .centerCrop()
                    .crossFade()
                    .into(holder.imv_product);
        } else {
            holder.imv_product.setImageResource(R.drawable.photo_default);
        }

        // The displayed time text comes from StringUtils.friendly_time applied to the item's raw
        // time value.
        String time = StringUtils.friendly_time(mList.get(position).time);

        // 标题前缀由分类(category)和信息类型(type)共同决定
        holder.tv_title.setText(mList.get(position).title);
        // The plain title is set first, so a recycled row that matches no branch loses any earlier
        // prefix. For example, category 1 with type "1" gives "【出租(售)】" plus the title, and
        // category 2 with type "2" gives "【转让】" plus the title. Any other category or type keeps
        // the plain title.
        if (mList.get(position).category == 1) {
            if (type.equals("0")) {
                holder.tv_title.setText("【招聘】" + mList.get(position).title);
            }
            if (type.equals("1")) {
                holder.tv_title.setText("【出租(售)】" + mList.get(position).title);
            }
            if (type.equals("2")) {
                holder.tv_title.setText("【承包】" + mList.get(position).title);
            }
        }

        if (mList.get(position).category == 2) {

            if (type.equals("0")) {
                holder.tv_title.setText("【求职】" + mList.get(position).title);
            }
            if (type.equals("1")) {
                holder.tv_title.setText("【求租(购)】" + mList.get(position).title);
            }
            if (type.equals("2")) {
                holder.tv_title.setText("【转让】" + mList.get(position).title);
            }
        }

        holder.tv_time.setText(time);
        holder.tv_content.setText(mList.get(position).content);
        // The contact name is appended to a fixed label, so a null name is shown as "null".
        holder.tv_contact.setText("联系人:" + mList.get(position).contactName);

        // The position is copied into a final local for the listener, which reads tel from mList
        // at that index when clicked.
        final int mPosition = position;
        holder.im_call.setOnClickListener(new View.OnClickListener() {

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
     * Holds one row's title, content, time, contact, logo and call views.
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
         * 时间
         */
        TextView tv_time;

        /**
         * 联系人
         */
        TextView tv_contact;

        /**
         * 封面
         */
        ImageView imv_product;

        /**
         * 电话
         */
        ImageView im_call;


    }
}
