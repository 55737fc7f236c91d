/*
 * Shows a paged list of news items under an optional auto-scrolling banner header, and opens the
 * web detail screen when an item or a slide is tapped. onCreateView reads the request url from the
 * fragment arguments, the banners from the cached home data, and the government and user ids from
 * the current config, then wires up the header, adapter and listeners. Each load-more callback
 * advances currentPage and moves maxTime to the time of the last item shown. doRequestData then
 * fetches the next page and appends it to the shared list that backs the adapter.
 */
package com.galvaza.wisdom.client.fragment;

import android.os.Bundle;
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
import com.galvaza.wisdom.base.widget.pagelist.PageListView;
import com.galvaza.wisdom.client.adapter.NewsListAdapter;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.News;
import com.galvaza.wisdom.client.model.NewsList;
import com.galvaza.wisdom.client.service.LocalInfomationService;
import com.galvaza.wisdom.client.ui.WebDetailActivty;
import com.galvaza.wisdom.client.utils.ACache;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener {
	View v = null;
	private PageListView listviewNews = null;
	private NewsListAdapter adapter = null;
	List<News> list = new ArrayList<News>();
	/**
	 * Time window sent with every news request. The wide defaults cover any timestamp until onMore
	 * narrows maxTime to the time of the last loaded item.
	 */
	private String minTime="0000-01-01 00:00:00";
	private String maxTime="9999-12-31 23:59:59";
	private String governmentId="";
	private String userId="";
	/**
	 * One-based page counter. It is raised before each load-more request and compared with the
	 * server's page count to decide when paging stops.
	 */
	private int currentPage=1;
	
	/**
	 * PAGE_NUM is the page size used to work out the total page count, and DEFAULT_PAGE_NUMBER
	 * sends the same size as a string in the request.
	 */
	public final static int PAGE_NUM=5;
	public final static String DEFAULT_PAGE_NUMBER = "5";
	
	BannerHomeData bannerHomeData;
	 private InfiniteIndicatorLayout mAnimCircleIndicator;
	private List<Banner> banner;	
	private IConfig config;
	
	
	private String url="";
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 Bundle bd = getArguments();
		 if (bd!=null){
			 url = bd.getString("url");
		 }
		
		// If nothing is cached under "mainhomedata", banner stays null and the list gets no
		// header.
		bannerHomeData = ( BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
		config= BaseApplication.getInstance().getCurrentConfig();
		governmentId=config.getString("governmentId","");
		userId=config.getString("id","");
		if(bannerHomeData!=null){
			banner=bannerHomeData.list;			
		}
		v = inflater.inflate(R.layout.fragment_news, null);
		View headerOfViewPage=null;
		
		if(banner!=null&&banner.size()>0){
		 headerOfViewPage=AnimCircleIndicator(inflater);
		}
		 listviewNews = (PageListView) v.findViewById(R.id.listview_news);
		if(headerOfViewPage!=null){
			listviewNews.addHeaderView(headerOfViewPage);
		}
		
		adapter = new NewsListAdapter(getActivity()); 
		// The adapter is given the same list instance that doRequestData appends to, so
		// notifyDataSetChanged is enough to show each new page.
		adapter.setList(list);
		listviewNews.setAdapter(adapter);		
		listviewNews.setOnRefreshListener(new PageListView.OnRefreshListener(){
			@Override
			public void onMore() {
				currentPage=currentPage+1;
				// With an empty list the previous time window is kept and only the page counter
				// moves.
				if(list!=null&&list.size()>0){
					minTime="0000-01-01 00:00:00";
					maxTime=list.get(list.size()-1).time;
				}
				//这里继续取
				doRequestData();

			}

			@Override
			public void onRefresh() {
				// Pull-to-refresh only ends the refresh state; it sends no request and leaves the
				// list and paging fields unchanged.
				listviewNews.onRefreshComplete();
			}
			
		});
		listviewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View arg1, int position,
					long arg3) {
				// getItemAtPosition accounts for the header row, which shifts list positions by
				// one when banners exist; a null item is ignored.
				News n=(News)v.getItemAtPosition(position);
				if(n!=null){
					Bundle bd = new Bundle();
					bd.putString("extra", n.html);
					startActivity(WebDetailActivty.class, bd);	
				}		
			}
		});
		return v;

	}
	public void doRequestData(){
		LocalInfomationService service=new LocalInfomationService(getActivity());
		service.executeNewsList( url ,governmentId, minTime, maxTime, DEFAULT_PAGE_NUMBER, userId, new OnLoadFinishListener<NewsList>() {
			@Override
			public void onLoadComplete(NewsList response) {
			
				if(response!=null){
					if(response.list!=null&&response.list.size()>0){
						// Ceiling division of totalNum by PAGE_NUM: totalNum 12 gives (11)/5+1 =
						// 3, so paging stops once the response for currentPage 3 arrives.
						int totalPage=(response.totalNum-1)/PAGE_NUM+1;
						if(totalPage<=currentPage)
							listviewNews.setHasMore(false);
						
						list.addAll(response.list);
						adapter.notifyDataSetChanged();
					}else{
						listviewNews.setHasMore(false);
					}
				}else{
					listviewNews.setHasMore(false);
					ToastUtil.showShortMessage(getActivity(), "没有数据");
				}
				
				
			}
		});
		
	}

	/**
	 * Builds the banner header view and starts its auto-scroll. It is called only when banner is
	 * non-empty, and it sets mAnimCircleIndicator.
	 */
	private View AnimCircleIndicator(LayoutInflater inflater){
		View  effectView = inflater.inflate(R.layout.view_header, null);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) effectView.findViewById(R.id.infinite_anim_circle);
		DefaultSliderView textSliderView;
		for(Banner b:banner){
			// Only entries whose type is "1" become slides, so a banner list without such entries
			// yields a header with no slides.
			if(b!=null&&b.type.equals("1")){//1banner
				textSliderView = new DefaultSliderView(getActivity());
				textSliderView
						.image(b.url)
						.setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
				// The html goes into the slider's own bundle under "extra", the key
				// WebDetailActivty is given for news items too, and onSliderClick forwards that
				// bundle unchanged.
				textSliderView.getBundle()
						.putString("extra", b.html);	
				mAnimCircleIndicator.addSlider(textSliderView);
			}				
		}		
		mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		mAnimCircleIndicator.startAutoScroll();		
		return  effectView;
		
	}
	@Override
	public void onSliderClick(BaseSliderView slider) {
		Bundle  bd=slider.getBundle();
		    startActivity(WebDetailActivty.class,bd);	
	}
}
