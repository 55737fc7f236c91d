/*
 * Paged list of local businesses filtered by the government id from config, the "type" extra and
 * the device location. doRefresh loads from the current offset and replaces the rows, while
 * doLoadMore, called when the list reaches its bottom, moves the offset to the row count and
 * appends. Pull-to-refresh resets page and offset before refreshing, and both loads turn paging
 * off once the page count derived from totalNum is reached. Tapping a row opens the detail screen
 * with that business, and the search button opens a search screen with the same type and title.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.LocalBusinessAdapter;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.model.LocalBusinessList;
import com.galvaza.wisdom.client.service.LocalBusinessService;
import com.galvaza.wisdom.client.widget.LoadMoreListView;
import com.galvaza.wisdom.client.widget.LoadMoreListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LocalBusinessListActivity extends BaseActivity implements OnLoadMoreListener{

	NavibarBack navibar=null;
	private IConfig config;
	ImageView btn_search;
	LocalBusinessAdapter adapter=null;

	/**
	 * Shared with the adapter through setList, so adding or clearing here followed by
	 * notifyDataSetChanged updates the rows.
	 */
	List<LocalBusiness> list=new ArrayList<LocalBusiness>();
	private String governmentId="";//政府id
	/**
	 * Offset of the first row requested: 0 for a refresh, the current row count for load more.
	 */
	private int beginNum=0;
	public static final int PAGE_NUM=10;

	private String location = "";// 请求的经纬度
	private String type = "0";
	/**
	 * 1-based number of the page being loaded, compared with the page count from totalNum.
	 */
	private int currentPage=1;

	LoadMoreListView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private boolean isFirstLoad=true;

	private String title="本地商家";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_business_list);

		config=BaseApplication.getInstance().getCurrentConfig();
		governmentId=config.getString("governmentId", "");

		Bundle bd=getIntent().getExtras();
		if(bd!=null){
			type=bd.getString("type");
			title=bd.getString("title");
		}
		
		btn_search=(ImageView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				//跳转搜索页面
				Bundle bd=new Bundle();
				bd.putString("type", type);
				bd.putString("title", title);

				startActivity(LocalBusinessSearchByTypeActvity.class,bd);
				
			}
		});
		
		// 添加定位
		GDLocation gdLocation = BaseApplication.getInstance().getLocation();
		// Sent as "longitude,latitude"; without a location object the field stays empty.
		if (gdLocation!=null) {
	        	location = gdLocation.getLongitude() + "," + gdLocation.getLatitude();
			LogUtil.info("location address:"+location);
		}

		initView();
		
		initListener();

	}

	private void initView() {

		navibar=new NavibarBack(this);
		navibar.setTitle(title);
		
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView)findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
		//适配
		adapter=new LocalBusinessAdapter(me);
		adapter.setList(list);
		mListView.setAdapter(adapter);
				
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage=1;
				beginNum=0;
				doRefresh();
			}
		});
		
		// First load, started as the screen is built.
		doRefresh();

	}

	private void setSwipeRefreshLoadingState() {
		if (null != this.mRefreshLayout) {
			this.mRefreshLayout.setRefreshing(true);
			// Swipe is disabled while a request runs so a pull cannot start a second refresh; the
			// loaded state turns it back on.
			this.mRefreshLayout.setEnabled(false);
		}
	}
	
	private void setSwipeRefreshLoadedState() {
		if (null != this.mRefreshLayout) {
			this.mRefreshLayout.setRefreshing(false);
			this.mRefreshLayout.setEnabled(true);
		}
	}
	
	private void initListener() {
		//listitem 跳转
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly, the same list the adapter shows.
				LocalBusiness lb = list.get(position);
					
				Bundle bd=new Bundle();
				bd.putParcelable("business", lb);
				startActivity(LocalBusinessDetailActivity.class, bd);

			}
		});
	}

	public void doLoadMore() {
		// The page number rises before the request, so the check below compares against the page
		// being loaded.
		currentPage++;
		if (list != null && list.size() > 0) {
			// With 10 rows held the next request starts at offset 10; with an empty list beginNum
			// keeps its old value.
			beginNum = list.size();
		}
		
		LocalBusinessService service = new LocalBusinessService(me);
		service.getNativeBusinessList( governmentId,beginNum,  PAGE_NUM,  location,  type, new OnLoadFinishListener<LocalBusinessList>() {

			@Override
			public void onLoadComplete(LocalBusinessList response) {

				if (response!=null) {

					if (response.list!=null && response.list.size()>0) {
						// Ceiling division: totalNum 23 gives 22/10+1 = 3 pages and 20 gives 2, so
						// after page 3 of 23 paging stops.
						int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;

						if (totalPage <= currentPage) {
							mListView.setCanLoadMore(false);
						}

						List<LocalBusiness> responseList = response.list;
						list.addAll(responseList);
						adapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
					} else {
						// An empty page turns paging off.
						mListView.setCanLoadMore(false);
					}

				} else {
					showMessage("没有获取到数据");
					// The page is asked for again on the next scroll to the bottom.
					currentPage--;
					mListView.onLoadMoreComplete();
				}
			}
		});
	}

	public void doRefresh() {
		
		// The modal progress is shown only for the first load; later refreshes rely on the swipe
		// spinner.
		if (isFirstLoad) {
			showProgress("正在加载...");
		}
		setSwipeRefreshLoadingState();
		
		LocalBusinessService service = new LocalBusinessService(me);
		service.getNativeBusinessList( governmentId,beginNum,  PAGE_NUM,  location,  type, new OnLoadFinishListener<LocalBusinessList>() {

			@Override
			public void onLoadComplete(LocalBusinessList response) {

				if (isFirstLoad) {
					disProgress();
					isFirstLoad = false;
				}
				setSwipeRefreshLoadedState();

				if (response!=null) {

					if (response.list!=null && response.list.size()>0) {
						int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;

						if (totalPage <= currentPage) {
							mListView.setCanLoadMore(false);
						} else {
							// Unlike load more, a refresh can turn paging back on after an earlier
							// load switched it off.
							mListView.setCanLoadMore(true);
						}

						// Rows are cleared only after a non-empty answer, so a failed or empty
						// refresh keeps the old list on screen.
						if (list != null && list.size()>0) {
							list.clear();
						}

						List<LocalBusiness> responseList = response.list;
						list.addAll(responseList);
						adapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
					} else {
						mListView.setCanLoadMore(false);
					}

				} else {
					showMessage("没有获取到数据");
				}
			}

		});
	}

	@Override
	public void onLoadMore() {

		doLoadMore();
		
	}

}
