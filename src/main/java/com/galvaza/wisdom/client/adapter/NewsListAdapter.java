/*
 * Binds each News item into an item_news row, deciding per row whether the thumbnail takes space
 * and which colour the title gets.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.News;

/**
 * News rows: thumbnail (hidden when there is none), title, short content and time. A title the
 * user has read ("isRead" "1") is grey.
 */
public class NewsListAdapter extends BaseListAdapter<News> {

    public NewsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_news, null);
        }
        News news = mList.get(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.imv_thumb);
        // Visibility is set in both branches because a reused row may carry the other state; GONE
        // rather than INVISIBLE lets the texts use the freed space.
        if (StringUtils.isEmpty(news.imgUrl)) {
            thumb.setVisibility(View.GONE);
        } else {
            thumb.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(news.imgUrl).centerCrop().placeholder(R.drawable.photo_default).crossFade().into(thumb);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(news.title);
        // Only the exact string "1" counts as read; null, "0" or any other value gives #333333.
        // The colour is set on every call, so a reused row never keeps a stale colour.
        title.setTextColor("1".equals(news.isRead) ? Color.GRAY : Color.parseColor("#333333"));
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(news.shortContent);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(news.time);
        return convertView;
    }
}
