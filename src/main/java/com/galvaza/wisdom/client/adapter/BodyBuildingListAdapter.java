/*
 * List adapter that shows BodyBuilding items as rows of phone number, creation time, comment total
 * and short content, reusing inflated rows through a ViewHolder kept in the row tag.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.BodyBuilding;

public class BodyBuildingListAdapter extends BaseListAdapter<BodyBuilding>{

    public BodyBuildingListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are looked up only when a row is inflated; a recycled row supplies them from its
        // tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_body_building_list, null);
            viewHolder.telNo = ((TextView) convertView.findViewById(R.id.tel_no));
            viewHolder.createTime = ((TextView) convertView.findViewById(R.id.create_time));
            viewHolder.tvTotalComment = ((TextView) convertView.findViewById(R.id.tv_total_comment));
            viewHolder.shortContent = ((TextView) convertView.findViewById(R.id.short_content));
            viewHolder.gridImg = ((GridView) convertView.findViewById(R.id.grid_img));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Only the four text fields are filled from the item, and each value is passed to setText
        // with no formatting.
        viewHolder.telNo.setText(mList.get(position).telNo);
        viewHolder.createTime.setText(mList.get(position).createTime);
        viewHolder.tvTotalComment.setText(mList.get(position).totalComment);
        viewHolder.shortContent.setText(mList.get(position).shortContent);
        return convertView;
    }

    /**
     * Per-row view cache kept in the row tag so recycled rows skip findViewById.
     */
    static class ViewHolder{

        ImageView headerIcon;
        TextView telNo;
        TextView createTime;
        TextView tvTotalComment;
        TextView shortContent;
        GridView gridImg;
    }
}
