/*
 * Shows a pull-to-refresh, paged list of labor-information entries fetched through
 * NewCountrySideService, with an auto-scrolling banner header built from cached home data.
 * onCreateView reads governmentId from the current config, sets up the list, header and listeners,
 * then calls doRefresh for the first page. doRefresh replaces the list contents and onLoadMore
 * appends to them, and both share beginNum, currentPage and list. A pull resets both counters to
 * the first page before fetching again. Tapping a row opens the entry detail screen, and tapping a
 * banner slide opens a web detail screen with that slide's bundle.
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
import com.galvaza.wisdom.client.adapter.NewCountrysideListAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.NewCountrySide;
import com.galvaza.wisdom.client.model.NewCountrySideList;
import com.galvaza.wisdom.client.service.NewCountrySideService;
import com.galvaza.wisdom.client.ui.NewCountrySideDetailActivity;
import com.galvaza.wisdom.client.ui.WebDetailActivty;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class LaborInformationFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener,LoadMoreListView.OnLoadMoreListener
{
	/**
	 * Config of the running application; it supplies governmentId, which scopes every list
	 * request, and the user id.
	 */
	private IConfig config;
	View v=null;
	private NewCountrysideListAdapter adapter;	
	LoadMoreListView mListView;	
	private SwipeRefreshLayout mRefreshLayout;
	BannerHomeData bannerHomeData;	
	private String governmentId="";
	private String userId="";	
	/**
	 * Offset of the first entry to request: 0 on refresh, and set to the number of loaded entries
	 * by onLoadMore.
	 */
	private int beginNum=0;
	/**
	 * One-based count of pages requested so far, compared with the server's page total to decide
	 * whether load-more stays enabled.
	 */
	private int currentPage=1;
	/**
	 * Page size sent with each request, and the divisor for the page total.
	 */
	public static final int PAGE_NUM=10;
	private List<Banner> banner;	
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v=inflater.inflate(R.layout.fragment_agriculture_knowledge, null);
		config=BaseApplication.getInstance().getCurrentConfig();
		governmentId=config.getString("governmentId", "");
		userId=config.getString("id","");
		
		mRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light); 
		mListView=(LoadMoreListView)v.findViewById(R.id.listview_knowledge);
		mListView.setOnLoadMoreListener(this);
		// Banner data comes only from the local cache under this key; if nothing is cached, no
		// header is built.
		bannerHomeData=(BannerHomeData)ACache.get(getActivity()).getAsObject("mainhomedata");
		if(bannerHomeData!=null)
		{
			banner=bannerHomeData.list;
		}
		View view=null;
		if(banner!=null&&banner.size()>0)
		{
			view=AnimCircleIndicator(inflater);
		}
		// The header is added before setAdapter, which older ListView versions require for header
		// views. It is added whenever the cached banner list is non-empty, even if no entry passes
		// the type filter in AnimCircleIndicator.
		if(view!=null)
		 mListView.addHeaderView(view);
		
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			
			@Override
			public void onRefresh()
			{
				// Going back to page one with offset 0 makes doRefresh fetch from the start, so
				// the rows it rebuilds match currentPage again.
				currentPage=1;
				beginNum=0;
				doRefresh();
			}
		});
		adapter=new NewCountrysideListAdapter(getActivity());
		// The callbacks clear and refill this list in place, then call notifyDataSetChanged.
		adapter.setList(list);
		mListView.setAdapter(adapter);
		doRefresh();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) 
		    {
				// getItemAtPosition goes through the header-wrapping adapter, so a position that
				// counts the banner header still maps to the right entry.
				NewCountrySide side=(NewCountrySide)adapterView.getItemAtPosition(position);
				Bundle bd=new Bundle();
				bd.putParcelable("NewCountrySide", side);
				LaborInformationFragment.this.startActivity(NewCountrySideDetailActivity.class, bd);
			}
	    });
		
		return v;
	}
	
	/**
	 * Initialised at construction, so it exists before onCreateView runs even though it is
	 * declared below it.
	 */
	private List<NewCountrySide> list=new ArrayList<NewCountrySide>();
	
	private void doRefresh()
	{
		  // The spinner shown here is hidden as the first step of the callback, whatever the
		  // response.
		  mRefreshLayout.setRefreshing(true);
		  NewCountrySideService service=new NewCountrySideService(getActivity());
		  String url=Urls.NEW_COUNTRY_SIDE_LABOR_INFOMATION;
		  service.getNewCountrySideList(url,governmentId,beginNum,PAGE_NUM,new OnLoadFinishListener<NewCountrySideList>()
	      {
			public void onLoadComplete(NewCountrySideList response)
			{
				mRefreshLayout.setRefreshing(false);
				if(response!=null)
				{
					if(response.list!=null&&response.list.size()>0)
					{
						// This is ceiling division, so totalNum 25 gives 24/10+1 = 3 pages and 20
						// gives 2. Load-more stays on while pages remain, so a pull after the last
						// page turns it back on.
						int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
						mListView.setCanLoadMore(totalPage > currentPage);
						// Replacing rather than appending keeps a pull from duplicating entries;
						// an empty response leaves the old rows in place.
						if(list!=null&&list.size()>0)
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
					// A null response counts as a failure: paging is turned off and a long toast
					// is shown.
					mListView.setCanLoadMore(false);
					ToastUtil.showLongMessage(getActivity(), "数据获取失败");
				}
			}
		 });
		  
	}

	@Override
	public void onLoadMore()
	{
		// The page counter moves up before the request is sent; for example, after a first page of
		// 10 entries, currentPage becomes 2 and beginNum 10.
		currentPage+=1;
		if(list!=null&&list.size()>0)
		beginNum=list.size();
		NewCountrySideService service=new NewCountrySideService(getActivity());
		 String url=Urls.NEW_COUNTRY_SIDE_LABOR_INFOMATION;
		service.getNewCountrySideList(url,governmentId,beginNum,PAGE_NUM,new OnLoadFinishListener<NewCountrySideList>()
	     {
			public void onLoadComplete(NewCountrySideList response)
			{
				if(response!=null)
				{
					if(response.list!=null&&response.list.size()>0)
					{
						int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
						// Continuing the example with totalNum 25, totalPage is 3. Load-more stays
						// on after the page at offset 10 and turns off after the page at offset
						// 20, when currentPage is 3.
						if (totalPage <= currentPage)
						{
							mListView.setCanLoadMore(false);
						}
						// New entries go after those already shown, matching the offset that was
						// requested.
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
					ToastUtil.showLongMessage(getActivity(), "数据获取失败");
				}
			}
		});	
		
		
		
	}
	
	
	/**
	 * Builds the banner header: each non-null cached banner whose type is "3" becomes an image
	 * slide scaled to fit, with the banner's html stored under "extra" for the click handler.
	 */
	private View AnimCircleIndicator(LayoutInflater inflater)
	{
		  View view = inflater.inflate(R.layout.view_header, null);
		  mAnimCircleIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.infinite_anim_circle);

		  for(Banner b:banner)
		  {
			  if(b!=null&&b.type.equals("3"))
			  {
			    DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
			    textSliderView.image(b.url)
			                            .setScaleType(BaseSliderView.ScaleType.Fit)
			                            .setOnSliderClickListener(this);
			    textSliderView.getBundle().putString("extra", b.html);
			    mAnimCircleIndicator.addSlider(textSliderView);
			  }
	    }
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		// Auto-scroll starts as soon as the header is built.
		mAnimCircleIndicator.startAutoScroll();
		return view;
		
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c=WebDetailActivty.class;
		// The slide's own bundle, carrying the "extra" html, is passed with WebDetailActivty to
		// BaseFragment's startActivity as the new screen's arguments.
		Bundle bd=slider.getBundle();
		this.startActivity(c, bd);
		
	}

}
