/*
 * Shows a paged list of agriculture knowledge entries fetched through NewCountrySideService, with
 * an auto-scrolling banner header built from cached home data when such data exists. onCreateView
 * reads governmentId from the current config, wires the list, adapter and pull-to-refresh, then
 * calls doRefresh to load the first page. onLoadMore appends later pages, using the count of
 * loaded items as the offset. Both loads share list, currentPage and beginNum, and they switch the
 * list's load-more ability on or off from the totalNum in each response. Tapping a list row or a
 * banner slide opens WebDetailActivty with the item's html under the "extra" key.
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
import com.galvaza.wisdom.client.adapter.AgricultureknowledgeAdapter;
import com.galvaza.wisdom.client.model.AgricultureknowledgeList;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.service.NewCountrySideService;
import com.galvaza.wisdom.client.ui.WebDetailActivty;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class AgricultureKnowledgeFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener ,LoadMoreListView.OnLoadMoreListener{
    View v=null;
    private String governmentId="";
    private String userId = "";
    /**
     * Offset sent to the service: reset to 0 on pull-to-refresh, and set to the number of loaded
     * items before each load-more request.
     */
    private int beginNum = 0;
    public static final int PAGE_NUM = 10; // 每次加载更多时显示的数量

    LoadMoreListView mListView;
    private List<AgricultureknowledgeList.Agricultureknowledge> list = new ArrayList<AgricultureknowledgeList.Agricultureknowledge>();
    private AgricultureknowledgeAdapter adapter = null;
    /**
     * One-based count of pages requested so far; each load compares it with the totalPage derived
     * from the response to decide whether more can be loaded.
     */
    private int currentPage = 1;
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    private List<Banner> banner;
    BannerHomeData bannerHomeData;
    private IConfig config;
    private SwipeRefreshLayout mRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_agriculture_knowledge, null);
        config = BaseApplication.getInstance().getCurrentConfig();
        governmentId = config.getString("governmentId", "");
        userId = config.getString("id", "");
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mListView = (LoadMoreListView) v.findViewById(R.id.listview_knowledge);
        mListView.setOnLoadMoreListener(this);
        // Banner data comes only from the "mainhomedata" cache entry; when nothing is cached,
        // banner stays null and no header is added.
        bannerHomeData = (BannerHomeData)ACache.get(getActivity()).getAsObject("mainhomedata");
        if(bannerHomeData != null){
            banner = bannerHomeData.list;
        }
        View header = null;
        if (banner != null && banner.size() > 0){
            header = AnimCircleIndicator(inflater);
        }
        // The header is added before the adapter is set further down, an order that older ListView
        // versions require.
        if (header != null) {
            mListView.addHeaderView(header);
        }

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both counters makes doRefresh fetch from offset 0 and compare
                // totalPage against the first page again.
                currentPage = 1;
                beginNum = 0;
                doRefresh();
            }
        });


        adapter = new AgricultureknowledgeAdapter(getActivity());
        adapter.setList(list);
        mListView.setAdapter(adapter);
        // The first load runs at once with beginNum 0 and currentPage 1.
        doRefresh();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // When a header is present, the click position counts the header row, so the item
                // is read through adapterView rather than list.get(position); the banner header
                // row has no item.
                AgricultureknowledgeList.Agricultureknowledge kn = (AgricultureknowledgeList.Agricultureknowledge) adapterView
                        .getItemAtPosition(position);
                if (kn == null) {
                    return;
                }
                Bundle bd = new Bundle();
                // The item's html goes under "extra", the same key the banner slides put in their
                // bundles.
                bd.putString("extra",kn.html);
                startActivity(WebDetailActivty.class,bd);
            }
        });

        return v;
    }

    private void doRefresh() {
        mRefreshLayout.setRefreshing(true);
        NewCountrySideService service = new NewCountrySideService(getActivity());
        service.getKonwledgeList(governmentId, beginNum, PAGE_NUM, new OnLoadFinishListener<AgricultureknowledgeList>() {
            @Override
            public void onLoadComplete(AgricultureknowledgeList response) {
                // The spinner is cleared on every response, including a null one.
                mRefreshLayout.setRefreshing(false);
                if(response != null){
                    if (response.list != null && response.list.size() > 0) {
                        // Ceiling division: with a totalNum of 25 this gives 24 / 10 + 1 = 3
                        // pages, and with 20 it gives 19 / 10 + 1 = 2. With page 1 loaded,
                        // load-more stays enabled while totalPage is greater than 1.
                        int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
                        mListView.setCanLoadMore(totalPage > currentPage);// 下拉刷新后可再加载更多
                        // The old items are replaced only when the response has items; an empty
                        // response leaves the previous rows on screen and only disables load-more.
                        if (list != null && list.size() > 0){
                            list.clear();
                        }
                        list.addAll(response.list);
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete();
                    }else{
                        mListView.setCanLoadMore(false);
                    }
                }else{
                    // A null response counts as a failed fetch: load-more is turned off and a long
                    // toast is shown.
                    mListView.setCanLoadMore(false);
                    ToastUtil.showLongMessage(getActivity(), "数据获取失败");
                }
            }
        });

    }

    /**
     * Only banners whose type equals "3" become slides, and each slide keeps the banner's html
     * under "extra" for onSliderClick. If no banner matches, the header is still returned, with no
     * slides.
     */
    private View AnimCircleIndicator(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.view_header, null);
        mAnimCircleIndicator = (InfiniteIndicatorLayout) convertView.findViewById(R.id.infinite_anim_circle);
        for (Banner b : banner) {
            if (b != null && b.type.equals("3")) {
                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
                textSliderView.getBundle()
                        .putString("extra", b.html);
                mAnimCircleIndicator.addSlider(textSliderView);
            }
        }
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
        // Auto-scroll starts as soon as the header is built, before the header is attached to the
        // list.
        mAnimCircleIndicator.startAutoScroll();
        return convertView;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Class<WebDetailActivty> c = WebDetailActivty.class;
        // The bundle was filled with "extra" when the slide was built in AnimCircleIndicator.
        Bundle bd = slider.getBundle();
        startActivity(c,bd);
    }
    @Override
    public void onLoadMore() {
        // The page counter goes up before the request is sent and is compared with totalPage in
        // the callback.
        currentPage++;
        if (list != null && list.size() > 0) {
            // The offset equals the number of items already shown: after the first page of 10, the
            // next request starts at 10. With an empty list, beginNum keeps its previous value.
            beginNum = list.size();
        }
        NewCountrySideService service = new NewCountrySideService(getActivity());
        service.getKonwledgeList(governmentId, beginNum, PAGE_NUM, new OnLoadFinishListener<AgricultureknowledgeList>() {
            @Override
            public void onLoadComplete(AgricultureknowledgeList response) {
                if(response != null){
                    if (response.list != null && response.list.size() > 0) {
                        int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
                        // With a totalNum of 25, the second load-more brings currentPage to 3, and
                        // 3 <= 3 turns off further loading.
                        if (totalPage <= currentPage) {
                            mListView.setCanLoadMore(false);
                        }
                        // Load-more appends to the existing rows rather than replacing them.
                        list.addAll(response.list);
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete();
                    }else{
                        mListView.setCanLoadMore(false);
                    }
                }else{
                    mListView.setCanLoadMore(false);
                    ToastUtil.showLongMessage(getActivity(), "数据获取失败");
                }


            }
        });
    }
}
