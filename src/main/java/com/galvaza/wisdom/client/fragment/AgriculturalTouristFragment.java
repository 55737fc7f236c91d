/*
 * Shows a paged, pull-to-refresh list of travel records fetched from NEW_COUNTRY_SIDE_TOURIST for
 * the configured governmentId and the device location. An auto-scrolling banner header is added
 * when cached home data holds banners. onCreateView wires the views and calls doRefresh for the
 * first page; the swipe listener resets paging and calls doRefresh again, and LoadMoreListView
 * calls onLoadMore for each further page. Both loaders share list, currentPage and beginNum:
 * doRefresh replaces the list contents, onLoadMore appends, and each decides from totalNum whether
 * more pages remain. Tapping a row opens NewCountrySideDetailActivity with the record; tapping a
 * banner opens WebDetailActivty with the banner's html.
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
import com.galvaza.wisdom.client.adapter.AgriculturalTouristAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.location.GDLocation;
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

public class AgriculturalTouristFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener,LoadMoreListView.OnLoadMoreListener{
	
	private  AgriculturalTouristAdapter adapter;
	/**
	 * 主页顶部轮播
	 */
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	LoadMoreListView mListView;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout mRefreshLayout;
	View v = null;

	private String governmentId = "";
	private IConfig config;
	/**
	 * Offset into the server's results, counted in items rather than pages: 0 for the first page,
	 * then the number of items already loaded.
	 */
	private int beginNum=0;
	public final static int PAGE_NUM = 10;
	private int currentPage = 1;// 当前页
	/**
	 * The same list object is handed to the adapter in onCreateView. Later code only clears and
	 * appends to it, then calls notifyDataSetChanged.
	 */
	private List<NewCountrySide> list = new ArrayList<NewCountrySide>();
	private List<Banner> banner;
	BannerHomeData bannerHomeData;
	
	/**
	 * Longitude and latitude joined by a comma, or empty when no location was available. It is
	 * taken once per view creation and sent unchanged with every page request.
	 */
	private String loationString="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		GDLocation location=BaseApplication.getInstance().getLocation();
		
		if (location!=null) {
			loationString=location.getLongitude()+","+location.getLatitude();
			LogUtil.info("location address:"+loationString);
		}
		
		v =inflater.inflate(R.layout.fragment_agriculture_knowledge, null);

		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");

		mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mListView=(LoadMoreListView) v.findViewById(R.id.listview_knowledge);
		mListView.setOnLoadMoreListener(this);

		// Banner data is read from the ACache entry mainhomedata; when that entry is missing,
		// banner stays null and the list gets no header.
		bannerHomeData =(BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
		if (bannerHomeData!=null) {
			banner = bannerHomeData.list;
		}
		
		View view = null;
		if(banner!=null&&banner.size()>0){
			view = AnimCircleIndicator(inflater);
		}
		
		if(view!=null){
			// The header is added before setAdapter below, the order older ListView versions
			// require for header views.
			mListView.addHeaderView(view);
		}
	
		// 下拉刷新时从第一页重新加载
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting the offset as well as the page counter makes doRefresh request from
				// the first item again.
				currentPage=1;
				beginNum= 0;
				doRefresh();
			}
		});
		
		adapter = new AgriculturalTouristAdapter(getActivity());
		adapter.setList(list);
		mListView.setAdapter(adapter);
		doRefresh();			
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				NewCountrySide newCountrySide = (NewCountrySide) parent.getItemAtPosition(position);
				Bundle bd = new Bundle();
				bd.putParcelable("NewCountrySide", newCountrySide);
				startActivity(NewCountrySideDetailActivity.class, bd);
			}
		});

	return v;
	}
	
	/**
	 * 刷新列表
	 */
	private void doRefresh() {
	mRefreshLayout.setRefreshing(true);
	NewCountrySideService service = new NewCountrySideService(getActivity());
	service.getNewCountrySideList(Urls.NEW_COUNTRY_SIDE_TOURIST, 
			governmentId, 
			beginNum, 
			PAGE_NUM,
			loationString,
			new OnLoadFinishListener<NewCountrySideList>() {

		@Override
		public void onLoadComplete(NewCountrySideList response) {
			mRefreshLayout.setRefreshing(false);
			if (response != null) {
				if (response.list != null&&response.list.size()>0) {
					// Ceiling division: totalNum 25 gives 24/10+1 = 3 pages, and totalNum 10 gives
					// 1. totalNum 0 also gives 1, because -1/10 truncates to 0.
					int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
					mListView.setCanLoadMore(totalPage > currentPage);// 下拉刷新后可再加载更多
					// Old items are cleared only once a non-empty page has arrived, so a failed or
					// empty refresh leaves the previous list on screen.
					if(list!=null&&list.size()>0){
						list.clear();
					}
					list.addAll(response.list);
					adapter.notifyDataSetChanged();
					mListView.onLoadMoreComplete();	
				}else{
					mListView.setCanLoadMore(false);
				}
			} else {
				mListView.setCanLoadMore(false);
				ToastUtil.showLongMessage(getActivity(),"数据获取失败");
			}
		}
	});
}

	@Override
	public void onLoadMore() {

		// currentPage advances before the request and is not restored if the request fails; the
		// failure branches disable further loading instead.
		currentPage++;
		if(list!=null&&list.size()>0){
			// Example: with 20 items shown, the next request starts at offset 20. If the list is
			// empty, beginNum keeps its previous value.
			beginNum = list.size();
		}
		
		NewCountrySideService service = new NewCountrySideService(getActivity());
		service.getNewCountrySideList(Urls.NEW_COUNTRY_SIDE_TOURIST, 
				governmentId,
				beginNum, 
				PAGE_NUM,
				loationString, 
				new OnLoadFinishListener<NewCountrySideList>() {

			@Override
			public void onLoadComplete(NewCountrySideList response) {
				if (response != null) {
					if (response.list != null&&response.list.size()>0) {
						int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
						// Example: totalNum 25 gives 3 pages, so once the third page arrives
						// (currentPage 3) loading more is switched off.
						if(totalPage<=currentPage){
							mListView.setCanLoadMore(false);
						}
						list.addAll(response.list);
						adapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
					}else{
						mListView.setCanLoadMore(false);
					}
				} else {
					mListView.setCanLoadMore(false);
					ToastUtil.showLongMessage(
							getActivity(),"数据获取失败");
				}
			}
		});

	}

	/**创建轮播图
	 * @param inflater 
	 */
	
	private View AnimCircleIndicator(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.view_header,null);
		mAnimCircleIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.infinite_anim_circle);
		DefaultSliderView textSliderView;
		for (Banner b : banner) {
			// Only banners whose type is "3" become slides. If none match, the header is still
			// returned, with no slides.
			if (b!=null&&(b.type.equals("3"))) {
				textSliderView = new DefaultSliderView(getActivity());
				textSliderView.image(b.url).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
				// The banner's html travels in the slider's own bundle under extra, which
				// onSliderClick passes unchanged to WebDetailActivty.
				textSliderView.getBundle().putString("extra", b.html);
				mAnimCircleIndicator.addSlider(textSliderView);
			}		
		}
		mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		mAnimCircleIndicator.startAutoScroll();
		return view;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<?> c =WebDetailActivty.class;
		Bundle bd=slider.getBundle();
		startActivity(c, bd);
	}
}
