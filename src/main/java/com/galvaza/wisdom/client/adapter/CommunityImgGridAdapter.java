/*
 * Shows a list of image URLs as grid cells, each built by the static thumbCell helper that
 * ImgGridAdapter shares.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;

/**
 * Grid of thumbnails given by URL.
 */
public class CommunityImgGridAdapter extends BaseListAdapter<String> {

    public CommunityImgGridAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return thumbCell(mContext, convertView, mList.get(position));
    }

    /** A square thumbnail cell showing url; ImgGridAdapter uses it too. */
    static View thumbCell(Activity context, View convertView, String url) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout_ attributes are dropped and
            // the grid applies its own.
            convertView = context.getLayoutInflater().inflate(R.layout.item_img_grid, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.imv_img);
        // Glide cancels any earlier load on the same recycled ImageView, so a cell ends up with
        // its latest URL; photo_default shows until that image arrives.
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.photo_default).crossFade().into(img);
        return convertView;
    }
}
