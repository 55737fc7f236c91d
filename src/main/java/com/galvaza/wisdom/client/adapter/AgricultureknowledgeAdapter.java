/*
 * Binds knowledge entries to the news row layout with its thumbnail hidden, filling title, time
 * and content for each position. A recycled row is used as it comes, since every row this adapter
 * inflates has its picture already hidden.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.AgricultureknowledgeList;

/**
 * Knowledge rows: title, time and content, in the news row without its picture.
 */
public class AgricultureknowledgeAdapter extends BaseListAdapter<AgricultureknowledgeList.Agricultureknowledge> {

    public AgricultureknowledgeAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_news, null);
            // This is done once, at inflation; a recycled row keeps the thumbnail hidden.
            convertView.findViewById(R.id.imv_thumb).setVisibility(View.GONE);
        }
        // All three texts are set on every call, so a recycled row shows nothing left over from
        // another position.
        AgricultureknowledgeList.Agricultureknowledge item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.time);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
        return convertView;
    }
}
