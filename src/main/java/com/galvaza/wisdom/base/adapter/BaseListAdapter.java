package com.galvaza.wisdom.base.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类。setList keeps the caller's list object, so a caller may add to its own list and
 * call notifyDataSetChanged only. The list may be null until setList.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected List<T> mList;

    public BaseListAdapter(Activity context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
