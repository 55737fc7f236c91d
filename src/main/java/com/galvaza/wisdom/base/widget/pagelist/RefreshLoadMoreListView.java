package com.galvaza.wisdom.base.widget.pagelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List with a "loading" footer. While there are more pages (the default) the footer shows, and
 * when it comes into view loadMore runs once; it runs again once the row count has changed or
 * after setHasMore. setHasMore(false) hides the footer and stops loading.
 */
public class RefreshLoadMoreListView extends ListView {

    public interface OnRefreshListener {
        void onMore();
    }

    private final View mFooter;
    private OnRefreshListener mListener;
    private boolean mHasMore = true;
    /** Item count at which loadMore last ran, -1 when it may run at any count. */
    private int mLoadedAtCount = -1;

    public RefreshLoadMoreListView(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = statusRow(context, "加载中...", true);
        FrameLayout holder = new FrameLayout(context);
        holder.addView(mFooter);
        addFooterView(holder, null, false);
    }

    /** A centred row with an optional small spinner and a text, for footers and headers. */
    static LinearLayout statusRow(Context context, String text, boolean spinner) {
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        if (spinner) {
            row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        }
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(pad, 0, 0, 0);
        row.addView(label);
        return row;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        mLoadedAtCount = -1;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        mLoadedAtCount = -1;
        mFooter.setVisibility(hasMore ? VISIBLE : GONE);
    }

    /** Asks for the next page; subclasses with another listener type override this. */
    protected void loadMore() {
        if (mListener != null) {
            mListener.onMore();
        }
    }

    /** Called on every layout and scroll of the list. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        if (mHasMore && count != mLoadedAtCount && getChildCount() > 0
                && getLastVisiblePosition() == count - 1) {
            mLoadedAtCount = count;
            // Posted so that the listener does not change the adapter in the middle of a layout.
            post(this::loadMore);
        }
    }
}
