/*
 * Lists local info-bar posts of one category, given by the "type" argument, in a pull-to-refresh,
 * paged list fetched through LocalInfoBarService, with an auto-scrolling banner header built from
 * cached home data. onCreateView reads the type and governmentId, builds the header, adapter and
 * listeners, then calls doRefresh for the first page. doRefresh and onLoadMore share list,
 * beginNum and currentPage. doRefresh replaces the rows starting from offset 0, and onLoadMore
 * appends the next page starting from the current row count. Row taps open the post detail screen,
 * and banner taps open a web detail screen.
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
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.client.adapter.LocalInfoBarListAdapter;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.LocalInfoBar;
import com.galvaza.wisdom.client.model.LocalInfoBarList;
import com.galvaza.wisdom.client.service.LocalInfoBarService;
import com.galvaza.wisdom.client.ui.LocalInfoBarDetailActivity;
import com.galvaza.wisdom.client.ui.WebDetailActivty;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class LocalInfoBarFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, LoadMoreListView.OnLoadMoreListener
{
    private IConfig config;
    View v = null;
    private LocalInfoBarListAdapter adapter;
    BannerHomeData bannerHomeData;
    private List<Banner> banner;
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    private List<LocalInfoBar> list = new ArrayList<LocalInfoBar>();
    private String governmentId = "";
    private String userId = "";
    /**
     * Category sent with every request and passed to the adapter. It stays "0" when no arguments
     * are given; arguments without a "type" key make it null.
     */
    private String type="0";

    /**
     * Offset of the first post to request: reset to 0 by a pull, and set to the loaded row count
     * by onLoadMore.
     */
    private int beginNum = 0;

    LoadMoreListView mListView;
    /**
     * Pages requested so far, starting at 1; compared with the server's page total after each
     * load.
     */
    private int currentPage = 1;
    /**
     * Rows per request, and the divisor for the page total.
     */
    public static final int PAGE_NUM = 10;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_local_info_bar, null);
        // Arguments are read before the adapter is created and the first request is sent, since
        // both use type.
        Bundle bd=this.getArguments();
        if(bd!=null)
        {
        	type=bd.getString("type");
        }
        // Banner data is read only from the local cache; with no cached object, banner stays null
        // and no header is shown.
        bannerHomeData = (BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
        config = BaseApplication.getInstance().getCurrentConfig();
        governmentId = config.getString("governmentId", "");
        userId = config.getString("id", "");
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mListView = (LoadMoreListView) v.findViewById(R.id.listview_local_business);
        mListView.setOnLoadMoreListener(this);
        if (bannerHomeData != null)
        {
            banner = bannerHomeData.list;
        }
        View view = null;
        if (banner != null && banner.size() > 0)
        {
            view = AnimCircleIndicator(inflater);
        }
        // Added before setAdapter, as older ListView versions require. It is added whenever any
        // banner is cached, even if none passes the type filter.
        if (view != null)
            mListView.addHeaderView(view);
        adapter = new LocalInfoBarListAdapter(getActivity(),type);
        // The load callbacks clear and extend this same list, then call notifyDataSetChanged.
        adapter.setList(list);
        mListView.setAdapter(adapter);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                  android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting both counters makes a pull fetch again from offset 0 and restart page
                // counting, so the replaced rows and currentPage agree.
                currentPage = 1;
                beginNum = 0;
                doRefresh();
            }
        });
        // The first load, at offset 0, runs as soon as the view is built.
        doRefresh();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position,
					long arg3) 
			{
				// getItemAtPosition goes through the header-wrapping adapter, so a position that
				// counts the banner header still maps to the right post.
				LocalInfoBar infoBar=(LocalInfoBar)view.getItemAtPosition(position);
				Bundle bd=new Bundle();
				bd.putParcelable("infoBar", infoBar);
				LocalInfoBarFragment.this.startActivity(LocalInfoBarDetailActivity.class, bd);
			}
		});
        return v;
    }

    private void doRefresh()
    {
        // The spinner shown here is hidden first thing in the callback, for any response.
        mRefreshLayout.setRefreshing(true);
        LocalInfoBarService service = new LocalInfoBarService(getActivity());
        // Offset and page size are sent as strings, for example "0" and "10" on the first load.
        service.getLocalInfoBarList(governmentId,type,String.valueOf(beginNum),String.valueOf(PAGE_NUM), new OnLoadFinishListener<LocalInfoBarList>()
        {
            public void onLoadComplete(LocalInfoBarList response)
            {
                mRefreshLayout.setRefreshing(false);
                if (response != null)
                {
                	List<LocalInfoBar> infolist=response.list;
                    if (infolist != null && infolist.size() > 0)
                    {
                        // This is ceiling division, so totalNum 25 gives 24/10+1 = 3 pages and 10
                        // gives 1. When currentPage reaches that count, no further pages are
                        // offered; otherwise load-more is on again, also after a pull.
                        int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
                        mListView.setCanLoadMore(totalPage > currentPage);
                        // Old rows are dropped only after new ones arrive, so an empty page keeps
                        // what is shown and only turns paging off.
                        if (list != null && list.size() > 0)
                            list.clear();
                        list.addAll(response.list);
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete();
                    }
                    else
                    {
                        mListView.setCanLoadMore(false);
                    }
                }
                else
                {
                    mListView.setCanLoadMore(false);
                    // A null response turns paging off and shows a short failure toast.
                    ToastUtil.showShortMessage(getActivity(), "数据获取失败");
                }
            }
        });
    }

    private View AnimCircleIndicator(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.view_header, null);
        mAnimCircleIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.infinite_anim_circle);

        for (Banner b : banner)
        {
            // Only non-null banners of type "4" become slides; each keeps its html under "extra"
            // for onSliderClick.
            if (b != null && b.type.equals("4"))
            {
                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
                textSliderView.getBundle().putString("extra", b.html);
                mAnimCircleIndicator.addSlider(textSliderView);
            }
        }
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
        // Scrolling starts as soon as the header is built.
        mAnimCircleIndicator.startAutoScroll();
        return view;
    }

    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        Class<WebDetailActivty> c = WebDetailActivty.class;
        // The slide's bundle, holding "extra", goes straight to WebDetailActivty as its arguments.
        Bundle bd = slider.getBundle();
        this.startActivity(c, bd);
    }

    @Override
    public void onLoadMore()
    {
        // The counter moves up before the request is sent; after a first page of 10 posts,
        // currentPage is 2 and beginNum is 10.
        currentPage += 1;
        if (list != null && list.size() > 0)
            beginNum = list.size();
        LocalInfoBarService service = new LocalInfoBarService(getActivity());
        service.getLocalInfoBarList(governmentId,type,String.valueOf(beginNum),String.valueOf(PAGE_NUM), new OnLoadFinishListener<LocalInfoBarList>()
        {
            public void onLoadComplete(LocalInfoBarList response)
            {
                // Also clears the pull spinner, in case a refresh was showing it.
                mRefreshLayout.setRefreshing(false);
                if (response != null)
                {
                	List<LocalInfoBar> infolist=response.list;
                    if (infolist != null && infolist.size() > 0)
                    {
                        int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
                        // With totalNum 25, totalPage is 3. Load-more stays on after the second
                        // page and turns off once currentPage reaches 3.
                        if (totalPage <= currentPage)
                        {
                            mListView.setCanLoadMore(false);
                        }
                        // The new posts go after the existing rows, matching the offset that was
                        // requested.
                        list.addAll(infolist);
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete();
                    }
                    else
                    {
                        mListView.setCanLoadMore(false);
                    }
                }
                else
                {
                    mListView.setCanLoadMore(false);
                    ToastUtil.showShortMessage(getActivity(), "数据获取失败");
                }
            }
        });
    }
}
