package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.ImageUrl;

/**
 * Grid of a post's images: the thumbnail, or the image itself when it has none.
 */
public class ImgGridAdapter extends BaseListAdapter<ImageUrl> {

    public ImgGridAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageUrl image = mList.get(position);
        return CommunityImgGridAdapter.thumbCell(mContext, convertView,
                StringUtils.isEmpty(image.thumb) ? image.url : image.thumb);
    }
}
