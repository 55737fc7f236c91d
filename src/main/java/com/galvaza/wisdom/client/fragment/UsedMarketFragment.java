/*
 * Keeps one list shared with a UsedMarketAdapter and fills it through UsedMarketService.
 * doRequestData resets paging and asks from offset 0, onLoadMore asks from the current list size,
 * and one callback replaces or appends the rows and decides whether more pages remain. The
 * governmentId is read from the app's current config on each request. Tapping a row sends its
 * UsedMarket as parcelable "m" to UsedMarketDetailActivity.
 */
package com.galvaza.wisdom.client.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.UsedMarketAdapter;
import com.galvaza.wisdom.client.model.UsedMarket;
import com.galvaza.wisdom.client.model.UsedMarketList;
import com.galvaza.wisdom.client.service.UsedMarketService;
import com.galvaza.wisdom.client.ui.UsedMarketDetailActivity;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of second-hand posts of the "type" argument ("0"-"3", or "99" for other). The first
 * page loads when the view is built, again on pull-to-refresh and on doRequestData; scrolling to
 * the end appends the next page.
 */
public class UsedMarketFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener {
    /**
     * Rows per request, and also the divisor for the page count.
     */
    public static final int PAGE_NUM = 10;
    /**
     * Keeps "0" when the fragment has no arguments.
     */
    private String type = "0";
    /**
     * The same list object is given to the adapter in onCreateView; the callback changes it and
     * then notifies the adapter.
     */
    private List<UsedMarket> list = new ArrayList<UsedMarket>();
    private UsedMarketAdapter adapter;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 1-based number of the last page asked for, compared with the page count to end load-more.
     */
    private int currentPage = 1;
    /** While true, load-more waits for the first page of a tab switch, as in NativesMeetInfoListFragment. */
    private boolean isSwitch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_local_info_bar, null);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mListView = (LoadMoreListView) v.findViewById(R.id.listview_local_business);
        mListView.setOnLoadMoreListener(this);
        adapter = new UsedMarketAdapter(getActivity());
        adapter.setList(list);
        mListView.setAdapter(adapter);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRequestData(false);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                // The row's item is cast to UsedMarket and put as a parcelable, so UsedMarket must
                // be Parcelable.
                bd.putParcelable("m", (UsedMarket) parent.getItemAtPosition(position));
                startActivity(UsedMarketDetailActivity.class, bd);
            }
        });
        doRequestData(false);
        return v;
    }

    /**
     * Loads the first page again. Before the view exists it does nothing: onCreateView loads then.
     */
    public void doRequestData(boolean isPageChanged) {
        if (mListView == null) {
            return;
        }
        // A tab switch sets isSwitch, so an onLoadMore fired against the old rows is ignored until
        // this first page returns.
        isSwitch = isPageChanged;
        currentPage = 1;
        // Re-enables load-more, which an earlier last page or failure may have turned off.
        mListView.setCanLoadMore(true);
        mRefreshLayout.setRefreshing(true);
        request(0);
    }

    @Override
    public void onLoadMore() {
        // While a switch's first page is pending, the page counter doesn't move and no request is
        // made.
        if (!isSwitch) {
            currentPage++;
            // The offset is the number of rows already held: after two pages of 10 it asks from
            // 20.
            request(list.size());
        }
    }

    private void request(final int beginNum) {
        // Read on each request; empty when the config has no governmentId.
        String governmentId = BaseApplication.getInstance().getCurrentConfig().getString("governmentId", "");
        new UsedMarketService(getActivity()).getUsedMarketList(governmentId, beginNum, PAGE_NUM, type,
                new OnLoadFinishListener<UsedMarketList>() {
                    @Override
                    public void onLoadComplete(UsedMarketList response) {
                        // Runs for first and later pages alike: it clears the spinner and ends any
                        // switch wait.
                        mRefreshLayout.setRefreshing(false);
                        isSwitch = false;
                        // A null response counts as a failure: the rows stay as they were and
                        // load-more stays off until the next doRequestData.
                        if (response == null) {
                            mListView.setCanLoadMore(false);
                            ToastUtil.showShortMessage(getActivity(), "数据获取失败");
                            return;
                        }
                        // A first page replaces the rows; a later page is appended.
                        if (beginNum == 0) {
                            list.clear();
                        }
                        // A response with a null list adds nothing, and the check below then turns
                        // load-more off.
                        if (response.list != null) {
                            list.addAll(response.list);
                        }
                        adapter.notifyDataSetChanged();
                        // Ends the footer's loading state before the last-page check may disable
                        // it.
                        mListView.onLoadMoreComplete();
                        // Ceiling division: totalNum 25 gives 3 pages.
                        if (response.list == null || response.list.isEmpty()
                                || (response.totalNum - 1) / PAGE_NUM + 1 <= currentPage) {
                            // Also reached when nothing is left: totalNum 20 at page 2 gives
                            // 19/10+1 = 2 <= 2, and totalNum 0 gives -1/10+1 = 1 because integer
                            // division truncates toward zero, so the first page stops too.
                            mListView.setCanLoadMore(false);
                        }
                    }
                });
    }
}
