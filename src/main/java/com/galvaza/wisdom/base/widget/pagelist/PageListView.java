/*
 * Adds pull to refresh on top of RefreshLoadMoreListView. A touch that starts with the list at the
 * top and lifts more than PULL_DP dp lower shows the header and calls onRefresh. The caller must
 * then call onRefreshComplete to hide the header and allow the next refresh. Every event still
 * passes to ListView, so normal scrolling is unchanged.
 */
package com.galvaza.wisdom.base.widget.pagelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Load-more list (see RefreshLoadMoreListView) with pull to refresh: dragging down from the top
 * by more than PULL_DP calls onRefresh and shows a "refreshing" header until onRefreshComplete.
 */
public class PageListView extends RefreshLoadMoreListView {

    /**
     * Extends the load-more listener, so one object receives both onRefresh and onMore.
     */
    public interface OnRefreshListener extends RefreshLoadMoreListView.OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DP = 60;

    private final View mHeader;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    /** Where a touch began at the top of the list, or -1. */
    private float mDownY = -1;

    public PageListView(Context context) {
        this(context, null);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wrapping the header in a FrameLayout lets GONE collapse its content while the list keeps
        // a non-selectable header row.
        mHeader = statusRow(context, "正在刷新...", true);
        mHeader.setVisibility(GONE);
        FrameLayout holder = new FrameLayout(context);
        holder.addView(mHeader);
        addHeaderView(holder, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        // Also passed to the parent so load-more keeps working with the same listener.
        super.setOnRefreshListener(listener);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // -1 marks touches that began below the top, so they can never start a refresh.
            mDownY = atTop() ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            // At density 3 the drag must exceed 180 px.
            float pull = PULL_DP * getResources().getDisplayMetrics().density;
            // The list must be at the top at both down and up. mRefreshing blocks a second refresh
            // while one is still running.
            if (mDownY >= 0 && !mRefreshing && mRefreshListener != null && atTop()
                    && ev.getY() - mDownY > pull) {
                mRefreshing = true;
                mHeader.setVisibility(VISIBLE);
                mRefreshListener.onRefresh();
            }
            mDownY = -1;
            break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
