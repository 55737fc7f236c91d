/*
 * Searches drivers by a phone number typed into the search bar and shows the results in a list
 * that supports pull-to-refresh and loads more pages on scroll. A search or a pull resets paging
 * and calls doRefresh, which replaces the list with the first page. Reaching the bottom calls
 * onLoadMore, which asks for the next page at an offset equal to the rows already shown and
 * appends it. Both requests send the same filter fields, with state, service and model left at
 * their defaults, and share list, currentPage, beginNum and refreshCount.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.HorseAdapter;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.model.Driver;
import com.galvaza.wisdom.client.model.HorsesList;
import com.galvaza.wisdom.client.service.HorsesListService;
import com.galvaza.wisdom.client.widget.LoadMoreListView;
import com.galvaza.wisdom.client.widget.searchbar.SearchBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框
 *
 */
public class HorseSearchActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	/**
	 * Rows asked for per request, and also the divisor that turns the server's total count into a
	 * page count.
	 */
	public static final int PAGE_NUM = 10;
	private SearchBarView searchBar;
	private IConfig config;
	private String userId = "";
	/**
	 * Offset of the first row to request: 0 for a new search, or the number of rows already shown
	 * when loading more.
	 */
	private int beginNum = 0;
	/**
	 * Longitude and latitude joined by a comma; it stays empty if the application had no location
	 * when the screen opened.
	 */
	private String location="";

	/**
	 * 1-based number of the last page added to list; doLoadMore raises it before its request and
	 * lowers it again on failure.
	 */
	private int currentPage = 1;
	/**
	 * Counts the searches, so that a page asked for before the latest one is not added to its list.
	 */
	private int refreshCount = 0;
	
	/**
	 * Phone number from the last search; pull-to-refresh reuses it even if no search has been made
	 * yet.
	 */
	private String tel="";

	/**
	 * View
	 */
	private SwipeRefreshLayout mRefreshLayout;
	LoadMoreListView mListView;
	private HorseAdapter adapter = null;

	/**
	 * Backing list handed to the adapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	List<Driver> list = new ArrayList<Driver>();
	/**
	 * These filter values are sent unchanged with every request from this screen.
	 */
	private String state="-1";
	private String models="0";
	private String serviceId="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_horse_search);
		new NavibarBack(me).setTitle("搜索列表");
		config = BaseApplication.getInstance().getCurrentConfig();
		userId = config.getString("id", "");
		GDLocation gdLocation=BaseApplication.getInstance().getLocation();
		if (gdLocation!=null) {
			location=gdLocation.getLongitude()+","+gdLocation.getLatitude();
			LogUtil.info("location address:"+location);
		}
		initView();
	}

	private void initView() {
		searchBar = (SearchBarView) findViewById(R.id.searchbar);
		searchBar.mSearchEdit.setHint("请输入正确的司机号码");
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView) findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
		adapter = new HorseAdapter(me);
		adapter.setList(list);
		mListView.setAdapter(adapter);

		// 顶部刷新的样式
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				beginNum = 0;
				doRefresh();
			}
		});
		
		searchBar.setOnSearchBarStateChnagedListener(new SearchBarView.SimpleSearchBarStateChangedListener(){
			
			@Override
			public boolean onSearchEvent(EditText searchEdit) {
				tel=searchEdit.getText().toString();
				// An empty number only shows a message and sends no request.
				if (!StringUtils.isEmpty(tel)) {
					currentPage = 1;
					beginNum = 0;
					doRefresh();
				}else {
					showMessage("请输入手机号码");
				}
				return super.onSearchEvent(searchEdit);
			}
			@Override
			public void onCancel(EditText searchEidt) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void onPrepareSearch(EditText searchEidt) {
			}
		});
	}
	
	private void doRefresh() {
		
		// Old results are cleared at once so they are not shown while the new search loads.
		if (list!=null && list.size()>0) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		
		// Raising the counter makes any load-more response still in flight be dropped when it
		// arrives.
		refreshCount++;
		mRefreshLayout.setRefreshing(true);
		
		HorsesListService horseService = new HorsesListService(me);
		horseService.getHorsesList(userId, tel, location, state, serviceId, models, String.valueOf(beginNum), String.valueOf(PAGE_NUM), new OnLoadFinishListener<HorsesList>(){

			@Override
			public void onLoadComplete(HorsesList response) {
				mRefreshLayout.setRefreshing(false);
				if (response != null) {
					if (response.code.equals("1")) {
						List<Driver> driverList = response.driverList;
						if (driverList != null && driverList.size() > 0) {
							// This is the ceiling of totalNum / PAGE_NUM: a total of 25 gives
							// 24/10+1 = 3 pages, so more can be loaded while currentPage, here 1,
							// is below 3.
							int totalPage=(response.totalNum-1)/PAGE_NUM+1;
							mListView.setCanLoadMore(totalPage > currentPage);// 新的搜索可再加载更多
							
							// Clearing again leaves only this response's rows, whatever was added
							// since the first clear.
							list.clear();
							list.addAll(driverList);
							adapter.notifyDataSetChanged();
							mListView.onLoadMoreComplete();
						} else {
							// An empty first page turns off loading more, and the list stays
							// empty.
							mListView.setCanLoadMore(false);
						}
					} else {
						showMessage(response.msg);
					}
				} else {
					showMessage("数据获取失败");
				}
			}
		});
	}
	
	public void doLoadMore() {
		currentPage++;
		if (list != null && list.size() > 0) {
			// The offset is the number of rows shown, so after 10 rows the next request starts at
			// 10; with no rows it keeps its last value.
			beginNum = list.size();
		}
		// This is a snapshot of the counter, compared in the callback to detect a newer search.
		final int refresh = refreshCount;
		HorsesListService horseService = new HorsesListService(me);
		horseService.getHorsesList(userId, tel, location, state, serviceId, models, String.valueOf(beginNum), String.valueOf(PAGE_NUM), new OnLoadFinishListener<HorsesList>() {

			@Override
			public void onLoadComplete(HorsesList response) {
				if (refresh != refreshCount) {
					return;
				}
				mRefreshLayout.setRefreshing(false);
				if (response != null) {
					if (response.code.equals("1")) {
						List<Driver> driverList = response.driverList;
						if (driverList != null && driverList.size() > 0) {
							int totalPage=(response.totalNum-1)/PAGE_NUM+1;
							// With totalNum 25 there are 3 pages, so loading more stops once
							// currentPage reaches 3.
							if (totalPage<=currentPage) {
								mListView.setCanLoadMore(false);
							}
							
							list.addAll(driverList);
							adapter.notifyDataSetChanged();
							mListView.onLoadMoreComplete();
						} else {
							mListView.setCanLoadMore(false);
						}
					} else {
						showMessage(response.msg);
						// The page is asked for again on the next scroll to the bottom.
						currentPage--;
						mListView.onLoadMoreComplete();
					}
				} else {
					showMessage("数据获取失败");
					currentPage--;
					mListView.onLoadMoreComplete();
				}
			}
		});
	}



	@Override
	public void onLoadMore() {
		// The list widget calls this when scrolled to the bottom while loading more is enabled.
		doLoadMore();
	}
	
	
}
