/*
 * Wraps an inflated layout holding a ListView and a cancel button around a caller-supplied
 * adapter. The constructor inflates the view at once, so the setters work right after
 * construction, and getView returns the root for the caller to place.
 */
package com.galvaza.wisdom.client.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;

/**
 * listview picker
 * 
 */
public class ListItemPicker<T> {

    private Context mContext;
    private View view;
    private BaseListAdapter<T> mAdapter;
    private ListView mListView;
    private TextView btnCancel;

    public ListItemPicker(Context context, BaseListAdapter<T> adapter)
            throws Exception {
        // A null adapter is rejected before inflation, so a constructed picker always has a
        // ListView with an adapter set.
        if (adapter == null) {
            throw new Exception("Adapter should not be null!");
        }
        mContext = context;
        mAdapter = adapter;
        init();
    }

    public View getView() {
        return view;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ui_list_item_picker, null);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        mListView.setAdapter(mAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Replaces the adapter on the existing ListView; the inflated view itself is kept.
     */
    public void setAdapter(BaseListAdapter<T> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }

    /**
     * Makes the cancel button visible and attaches its click handler in one call; this class has
     * no call that hides it again.
     */
    public void setButtonVisible(View.OnClickListener onclickListener) {
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(onclickListener);
    }

}
