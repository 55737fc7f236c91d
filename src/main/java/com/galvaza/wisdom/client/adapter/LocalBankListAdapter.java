/*
 * Lists local banks, each with an image, name, customer-service phone and size text. The row's
 * button opens LocalInfoWebDetailActivity and passes the item's url and name as extras. Child
 * views are cached in a ViewHolder stored in the row's tag.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.LocalBank;
import com.galvaza.wisdom.client.ui.LocalInfoWebDetailActivity;

/**
 * 本地银行适配器
 */
public class LocalBankListAdapter extends BaseListAdapter<LocalBank> {

    public LocalBankListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and looks up its children only when there is no recycled view; a reused
        // row takes its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_local_bank_list, null);

            holder.imv_image = (ImageView) convertView.findViewById(R.id.imv_image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.telNo = (TextView) convertView.findViewById(R.id.telNo);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When an image exists, the placeholder stays visible until Glide finishes loading. For an
        // empty image, Glide.clear first cancels any load pending on the recycled view, so the
        // placeholder set next cannot be overwritten by a late image.
        if (!StringUtils.isEmpty(mList.get(position).image)) {

            Glide.with(mContext)
                    .load(mList.get(position).image)
                    .placeholder(R.drawable.photo_default)
                    .crossFade()
                    .into(holder.imv_image);
        } else {
            Glide.clear(holder.imv_image);
            holder.imv_image.setImageResource(R.drawable.photo_default);
        }

        // url and title are captured as finals at bind time, so the button opens the page of the
        // item this row showed when it was bound.
        final String url = mList.get(position).url;
        final String title = mList.get(position).name;

        holder.btn_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Bundle bd = new Bundle();
                // The detail activity receives the url under the key "extra" and the name under
                // "title".
                bd.putString("extra", url);
                bd.putString("title", title);
                Intent intent = new Intent(mContext, LocalInfoWebDetailActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);

            }
        });

        holder.title.setText(mList.get(position).name);
        // Both values are concatenated after a fixed label, so a null tel or size is shown as the
        // text "null".
        holder.telNo.setText("客服电话:" + mList.get(position).tel);
        holder.size.setText("大小：" + mList.get(position).size);

        return convertView;
    }

    /**
     * Caches the image, title, phone, size and button views of one row.
     */
    static class ViewHolder {
        /**
         * 图片
         */
        ImageView imv_image;

        /**
         * 标题
         */
        TextView title;

        TextView telNo;

        TextView size;

        Button btn_download;
    }
}
