/*
 * Shows a pull-to-refresh, load-more list of local news for the configured government area, with
 * an auto-scrolling banner header built from cached home data when banners exist. onCreateView
 * builds the view once and caches it, initData wires pull-to-refresh and fires the first
 * doRequest, and onLoadMore advances the page and calls doRequest again. Every response is
 * appended to the one list the adapter reads. Paging uses a time window: minTime, maxTime and
 * currentPage go back to the widest window and page 1 on refresh or a CityChangeEvent, and maxTime
 * drops to the last row's time on load more. The fragment listens on the default EventBus from
 * onCreate to onDestroy.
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
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.client.adapter.NewsListAdapter;
import com.galvaza.wisdom.client.event.CityChangeEvent;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.News;
import com.galvaza.wisdom.client.model.NewsList;
import com.galvaza.wisdom.client.service.LocalInfomationService;
import com.galvaza.wisdom.client.ui.LocalInfoWebDetailActivity;
import com.galvaza.wisdom.client.ui.WebDetailActivty;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LocalInformationListFragment extends BaseFragment  implements LoadMoreListView.OnLoadMoreListener,BaseSliderView.OnSliderClickListener{
	/**
	 * Root view; once set, later onCreateView calls return it unchanged, so the rest of that
	 * method runs only the first time.
	 */
	View v = null;
	private SwipeRefreshLayout mRefreshLayout;
	private LoadMoreListView mListView;
	private NewsListAdapter adapter = null;
	/**
	 * Backing rows for the adapter; this instance is only cleared and appended to, never
	 * reassigned, so notifyDataSetChanged is enough to redraw.
	 */
	private List<News> list = new ArrayList<News>();
	private IConfig config;
	private BannerHomeData bannerHomeData;
	private List<Banner> banner;
	private String governmentId="";
	private String userId="";
	/**
	 * Time window sent with each request; these defaults impose no bound and are restored on
	 * refresh and city change, while load more lowers maxTime to the last row's time.
	 */
	private String minTime = "0000-01-01 00:00:00";
	private String maxTime = "9999-12-31 23:59:59";
	public static final int PAGE_NUM = 10;// 查询页条数为10条
	public static final String DEFAULT_PAGE_NUMBER = "10";// 每次加载分页数
	/**
	 * Count of pages requested so far, starting at 1; compared with the server's total page count
	 * to decide whether load more stays enabled.
	 */
	private int currentPage = 1;
	/**
	 * Endpoint passed to the news service, taken from the "url" argument; it stays empty when the
	 * fragment has no arguments.
	 */
	private String url="";
	LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v != null) return v;// 切回本标签时保留已加载的列表，不再追加第一页
		mInflater=inflater;
		v = inflater.inflate(R.layout.fragment_local_infomation_list, null);
		Bundle bd=getArguments();
		if(bd!=null){
			url=bd.getString("url");
		}
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId=config.getString("governmentId", "");
		userId=config.getString("id", "");
		// If nothing is cached under "mainhomedata", banner stays null and no header is added.
		bannerHomeData=(BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
		if (bannerHomeData != null) {
			banner=bannerHomeData.list;
		}
		
		mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView) v.findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
		
		mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		
		View view=null;
		// The header is built only when at least one banner exists.
		if(banner!=null&& banner.size()>0){
			view=AnimCircleIndicator(inflater);
		}
		if(view!=null){
			mListView.addHeaderView(view);
		}
		
		adapter = new NewsListAdapter(getActivity());
		adapter.setList(list);
		mListView.setAdapter(adapter);
		initData();
		setListener();
		return v;
	}

	private void initData() {
		// Pull-to-refresh restarts from page 1 with the widest window and an emptied list, so the
		// response fully replaces the rows.
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage =1;
				minTime = "0000-01-01 00:00:00";//下拉刷新，最小时间、最大时间重置
				maxTime ="9999-12-31 23:59:59";
				if(list != null && !list.isEmpty()) {
					list.clear();
				}
				doRequest();
			}
		});
		// The first page is requested, then the spinner is shown and swiping is disabled until
		// setSwipeRefreshLoadedState runs on the response.
		doRequest();
		setSwipeRefreshLoadingState();//设置正在加载状态刷新
	
		
	}
	

	/**
	 * Fetches one page of DEFAULT_PAGE_NUMBER rows inside the current window; governmentId is
	 * re-read from config on each call so a changed area is used. Rows are appended, so callers
	 * that start over must clear list first.
	 */
	public void doRequest() {

		LocalInfomationService service=new LocalInfomationService(getActivity());
		governmentId=config.getString("governmentId", "");
		service.executeNewsList(url,governmentId,minTime,maxTime, DEFAULT_PAGE_NUMBER,userId, new OnLoadFinishListener<NewsList>() {

			@Override
			public void onLoadComplete(NewsList response) {
				// The spinner is cleared on every response, null included, so swiping is
				// re-enabled.
				setSwipeRefreshLoadedState();//设置加载完成刷新关闭
				if(response!=null){
					
					if(response.list!=null&&response.list.size()>0){
						// Ceiling division: totalNum 23 gives 22/10+1 = 3 pages, so load more
						// stays on for pages 1 and 2 and turns off once currentPage reaches 3.
						int totalPage = (response.totalNum - 1)/ PAGE_NUM + 1;
						mListView.setCanLoadMore(totalPage > currentPage);// 刷新或换城市后可再加载更多
						list.addAll(response.list);
						adapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
					}else{
						// An empty page ends load more quietly; only a null response also shows a
						// toast.
						mListView.setCanLoadMore(false);
					}
				}else{
					
					mListView.setCanLoadMore(false);
					ToastUtil.showShortMessage(getActivity(), "没有数据");
				}
				
			}
			
		});
	}
	
	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View arg1, int position,
					long arg3) {
				// A tap on the banner header yields null here, since the header was added without
				// data, and is ignored.
				News n=(News) v.getItemAtPosition(position);
				if(n!=null){
					Bundle bd=new Bundle();
					bd.putString("extra", n.url);
					startActivity(LocalInfoWebDetailActivity.class,bd);
				}
				
			}

		});
	}

	@Override
	public void onLoadMore() {
		
		// The page count is raised before the request so the totalPage check in doRequest compares
		// against the page now being loaded.
		currentPage++;
		if(list!=null&& list.size()>0){
			// 以当前最后一条的时间作为下一页的最大时间
			minTime = "0000-01-01 00:00:00";
			maxTime=list.get(list.size() - 1).time;
		}
		doRequest();

	}
	
	/**
	 * 设置正在刷新的状态
	 */
	private void setSwipeRefreshLoadingState() {
	    if (mRefreshLayout != null) {
	        mRefreshLayout.setRefreshing(true);

	        // 防止多次重复刷新
	        mRefreshLayout.setEnabled(false);
	    }
	}
	/**
	 * 设置加载完成状态，取消刷新显示
	 */
	private void setSwipeRefreshLoadedState() {
	    if (mRefreshLayout != null) {
	        mRefreshLayout.setRefreshing(false);
	        mRefreshLayout.setEnabled(true);
	    }
	}
	
	
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	private View header;
	/**
	 * Builds a new banner header with one slider for each banner of type "1", each carrying its
	 * html under "extra" for onSliderClick, then starts auto-scroll.
	 */
	private View AnimCircleIndicator(LayoutInflater inflater){
		mListView.removeHeaderView(header);// 换城市时先去掉上一个广告栏
		View view = header = inflater.inflate(R.layout.view_header, null);
       
        mAnimCircleIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.infinite_anim_circle);
        for(Banner b:banner){
        	if(b!=null&&b.type.equals("1")){//广告栏
        		DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView
                        .image(b.url)
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                textSliderView.getBundle()
                        .putString("extra", b.html);
                mAnimCircleIndicator.addSlider(textSliderView);
        	}
        }
        
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
        mAnimCircleIndicator.startAutoScroll();
        return view;
	}
	@Override
	public void onSliderClick(BaseSliderView slider) {
		// The slider's own bundle is forwarded, so the detail screen receives the banner html
		// under "extra".
		Class<WebDetailActivty> c=WebDetailActivty.class;
		Bundle bd=slider.getBundle();

		startActivity(c,bd);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment life rather than per view, matched by the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
	}
	
	@Subscribe
	public void onEvent(CityChangeEvent event) {
		if (event != null) {
			LogUtil.debug("OnCityChange:本地资讯--governmentId："+governmentId);
			bannerHomeData=(BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
			if (bannerHomeData != null) {
				banner = bannerHomeData.list;
			}
			View view = null;
			if (banner != null && banner.size() > 0) {
				view = AnimCircleIndicator(mInflater);
			}
			if (view != null) {
				mListView.addHeaderView(view);
			}
			list.clear();
			adapter.notifyDataSetChanged();
			currentPage = 1;// 新城市从第一页、最宽的时间段查起
			minTime = "0000-01-01 00:00:00";
			maxTime = "9999-12-31 23:59:59";
			initData();
		}
	}
	
	
	 @Override
     public void onDestroy(){
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
     }
}
