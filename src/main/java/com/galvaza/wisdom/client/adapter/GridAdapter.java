/*
 * Binds menu items to cells: an icon from resId, a label from text and a background parsed from
 * colorValue each time a cell is bound.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;

/**
 * Home menu cells: icon and label on the item's background colour.
 */
public class GridAdapter extends BaseListAdapter<GridAdapter.Item> {

    /** A menu entry; colorValue ("#rrggbb") is its cell's background. */
    public static class Item extends com.galvaza.wisdom.client.model.Item {
        /**
         * Must be set before binding; a malformed string makes Color.parseColor throw
         * IllegalArgumentException inside getView.
         */
        public String colorValue;
    }

    public GridAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_delicious_street, null);
        }
        Item item = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.imv_icon)).setImageResource(item.resId);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.text);
        // Set on every bind, so a recycled cell never keeps the previous item's colour.
        convertView.setBackgroundColor(Color.parseColor(item.colorValue));
        return convertView;
    }
}
