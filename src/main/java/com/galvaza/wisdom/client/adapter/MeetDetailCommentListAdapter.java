/*
 * Binds each Comment of the adapter's list into an item_comment row, reusing the row the list view
 * passes in and looking up the avatar, name, time and content views by id on every call.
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
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.Comment;

/**
 * Comment rows: avatar, user name, time and content.
 */
public class MeetDetailCommentListAdapter extends BaseListAdapter<Comment> {

    public MeetDetailCommentListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse; a reused row keeps its old values
        // until each view is set below.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_comment, null);
        }
        Comment comment = mList.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        // An empty avatar link shows the default header icon directly without a Glide call, and
        // both branches set the image so a reused row never keeps another comment's avatar; the
        // same icon is Glide's placeholder while a real link loads.
        if (StringUtils.isEmpty(comment.avatar)) {
            avatar.setImageResource(R.drawable.default_header_icon);
        } else {
            Glide.with(mContext).load(comment.avatar).centerCrop().placeholder(R.drawable.default_header_icon).crossFade().into(avatar);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.userName);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(comment.time);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.content);
        return convertView;
    }
}
