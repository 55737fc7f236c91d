/*
 * Shows a paged list of posts of one type for the configured government area, five rows per page,
 * in a PageListView that drives refresh and load more. The type comes from the "type" argument and
 * is changed by doRequestData, which the tab host calls on tab selection. doRequestData replaces
 * the rows, while doRefresh and loadMoreData append them. Each request sends a minTime/maxTime
 * window, reset to the widest range for page 1 and narrowed to the last row's createTime on load
 * more. A CityChangeEvent from EventBus clears the rows and reloads them.
 */
package com.galvaza.wisdom.client.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.widget.pagelist.PageListView;
import com.galvaza.wisdom.client.adapter.NativesMeetInfoListAdapter;
import com.galvaza.wisdom.client.event.CityChangeEvent;
import com.galvaza.wisdom.client.model.Nativesmeet;
import com.galvaza.wisdom.client.model.NativesmeetList;
import com.galvaza.wisdom.client.service.MainTabListDataService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NativesMeetInfoListFragment extends BaseFragment implements PageListView.OnRefreshListener  {
	View v = null;
	PageListView listView = null;
	NativesMeetInfoListAdapter adapter = null;
	/**
	 * doRequestData replaces this reference with the response's list, and later appends go into
	 * that list.
	 */
	List<Nativesmeet> list = new ArrayList<Nativesmeet>();
	NativesmeetList nativesMeetList = null;
	private String type="0";
	private String minTime = "0000-01-01 00:00:00";
	private String maxTime = "9999-12-31 23:59:59";
	public static final int PAGE_NUM = 5;// 查询页条数为5条
	public static final String DEFAULT_PAGE_NUMBER = "5";// 每次加载分页数
	
	private String governmentId="";
	private IConfig config;
	/**
	 * True from doRequestData until its response arrives; while true, onMore does nothing. It
	 * starts true, so load more is ignored until the first doRequestData completes.
	 */
	private boolean isSwitch=true;
	private int currentPage = 1;
	private boolean isRefresh=false;
	/**
	 * onCreateView reads "type" from the arguments, so they must be set before the view is
	 * created.
	 */
	public static NativesMeetInfoListFragment newInstance(Bundle args){
		NativesMeetInfoListFragment fragment=new NativesMeetInfoListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		type=getArguments().getString("type");
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId=config.getString("governmentId", "");
		v = inflater.inflate(R.layout.fragment_natives_meet_info_list, null);
		listView = (PageListView) v.findViewById(R.id.list_natives_meet_info);
		listView.setOnRefreshListener(this);
		adapter = new NativesMeetInfoListAdapter(getActivity(),type);
		adapter.setList(list);
		listView.setAdapter(adapter);
		// Load more starts enabled; each response turns it off once the last page is reached.
		listView.setHasMore(true);
		return v;
	}
	/**
	 * 不同的类型，加载不同的数据
	 * @param type
	 */
	public void doRequestData(String type,boolean isPageChanged) {
		// governmentId is not re-read here, so this request uses the value from onCreateView or
		// from the last refresh or load more.
		this.isSwitch=isPageChanged;
		minTime = "0000-01-01 00:00:00";//最小时间、最大时间重置
		maxTime ="9999-12-31 23:59:59";
		currentPage = 1;
		this.type=type;
		MainTabListDataService service=new MainTabListDataService(getActivity());
		service.executeNativeMeetData(governmentId, minTime, maxTime, DEFAULT_PAGE_NUMBER,type,  new OnLoadFinishListener<NativesmeetList>() {

			@Override
			public void onLoadComplete(NativesmeetList response) {
				// hasMore is switched back on first and cleared again only on the last page or an
				// empty or null response.
				listView.setHasMore(true);
				isSwitch=false;
				if(response!=null){
					
					if(response.list!=null&&response.list.size()>0){
						// Rows are replaced rather than appended, and the adapter is set again so
						// the list redraws.
						list = response.list;
						adapter.setList(list);
						listView.setAdapter(adapter);
						// With PAGE_NUM 5, totalNum 12 gives 11/5+1 = 3 pages; currentPage is 1
						// here, so load more stays on.
						int totalPage = (response.totalNum - 1)/ PAGE_NUM + 1;
						if(totalPage<=currentPage){
							listView.setHasMore(false);
						}
					}else{
						listView.setHasMore(false);
					}
				}else{
					
					listView.setHasMore(false);
					ToastUtil.showShortMessage(getActivity(), "没有数据");
				}
				
			}
			
		});
	}
	
	
	/**
	 * Fetches the page for the window onMore just narrowed and appends it to the current rows.
	 */
	private void loadMoreData(){
		MainTabListDataService service=new MainTabListDataService(getActivity());
		governmentId=config.getString("governmentId", "");
		service.executeNativeMeetData(governmentId, minTime, maxTime, DEFAULT_PAGE_NUMBER,type,  new OnLoadFinishListener<NativesmeetList>() {

			@Override
			public void onLoadComplete(NativesmeetList response) {
				if(response!=null){
					
					if(response.list!=null&&response.list.size()>0){
						list .addAll(response.list);
						adapter.notifyDataSetChanged();
						int totalPage = (response.totalNum - 1)/ PAGE_NUM + 1;
						if(totalPage<=currentPage){
							listView.setHasMore(false);
						}
					}else{
						listView.setHasMore(false);
					}
				}else{
					listView.setHasMore(false);
					ToastUtil.showShortMessage(getActivity(), "没有数据");
				}
			}
			
		});
	}
	/**
	 * Reloads page 1 after onRefresh or a city change has cleared list, and stops the pull
	 * indicator on any response.
	 */
	private void doRefresh(){
		MainTabListDataService service=new MainTabListDataService(getActivity());
		governmentId=config.getString("governmentId", "");
		service.executeNativeMeetData(governmentId, minTime, maxTime, DEFAULT_PAGE_NUMBER,type,  new OnLoadFinishListener<NativesmeetList>() {

			@Override
			public void onLoadComplete(NativesmeetList response) {
				listView.onRefreshComplete();
				isRefresh=false;
				if(response!=null){
					
					if(response.list!=null&&response.list.size()>0){
						list .addAll(response.list);
						adapter.setList(list);
						listView.setAdapter(adapter);
						listView.setHasMore(true);
						int totalPage = (response.totalNum - 1)/ PAGE_NUM + 1;
						if(totalPage<=currentPage){
							listView.setHasMore(false);
						}
					}else{
						listView.setHasMore(false);
					}
				}else{
					listView.setHasMore(false);
					ToastUtil.showShortMessage(getActivity(), "没有数据");
				}
			}
			
		});
	}

	@Override
	public void onRefresh() {
		minTime = "0000-01-01 00:00:00";//下拉刷新，最小时间、最大时间重置
		maxTime ="9999-12-31 23:59:59";
		currentPage = 1;
		if (list != null && list.size() > 0) {
			list.clear();
			adapter.clear();
		}
		// Load more is off while the refresh is pending; doRefresh turns it back on if more pages
		// exist.
		listView.setHasMore(false);
		doRefresh();
	}

	@Override
	public void onMore() {
		// Ignored while a tab reload is pending; otherwise the page count is raised before the
		// request so the last-page check in loadMoreData compares against the page being loaded.
		if(!isSwitch){
			currentPage++;
			if(list!=null&&list.size()>0){
				// 以当前最后一条的时间作为下一页的最大时间
				minTime = "0000-01-01 00:00:00";
				maxTime =list.get(list.size() - 1).createTime;
			}
			loadMoreData();
		}
		
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment life, matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}
	
	@Subscribe
	public void onEvent(CityChangeEvent event) {
		if (event != null) {
			// Rows are cleared and reloaded from page one with the widest time window and the
			// current type. The logged governmentId is the value before doRefresh reads config again.
			LogUtil.debug("OnCityChange:同乡会--governmentId："+governmentId);
			list.clear();
			adapter.notifyDataSetChanged();
			minTime = "0000-01-01 00:00:00";//新城市从第一页、最宽的时间段查起
			maxTime ="9999-12-31 23:59:59";
			currentPage = 1;
			doRefresh();
		}
	}
	
	
	 @Override
     public void onDestroy(){
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
     }

}
