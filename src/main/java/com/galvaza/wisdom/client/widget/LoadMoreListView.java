package com.galvaza.wisdom.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galvaza.wisdom.base.widget.pagelist.RefreshLoadMoreListView;

/**
 * List with a "loading" footer. When the footer comes into view below at least one row,
 * onLoadMore runs once; it runs again only after onLoadMoreComplete. setCanLoadMore(false) hides
 * the footer and stops loading.
 */
public class LoadMoreListView extends RefreshLoadMoreListView {

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mCanLoadMore = true;
    private boolean mLoading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        setHasMore(canLoadMore);
    }

    /** The page asked for has been added: loading may run again. */
    public void onLoadMoreComplete() {
        mLoading = false;
        setHasMore(mCanLoadMore);
    }

    @Override
    protected void loadMore() {
        if (!mLoading && mLoadMoreListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
