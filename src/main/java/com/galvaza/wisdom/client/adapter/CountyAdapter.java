/*
 * One text row per CityEntity, showing its name.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.CityEntity;

/**
 * Rows of the county picker: the city name.
 */
public class CountyAdapter extends BaseListAdapter<CityEntity> {

    public CountyAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getView casts the inflated root to TextView, so item_text's root must be a TextView.
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_text, null);
        }
        ((TextView) convertView).setText(mList.get(position).name);
        return convertView;
    }
}
