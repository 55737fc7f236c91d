/*
 * Lists businesses of one entertainment category in pages of 10, with pull-to-refresh and
 * load-more. The category type and title come from the intent extras, the government id from
 * config and the location from the application, and all three go with every request. doRefresh
 * fetches from beginNum (0 at start and after a swipe) and replaces the list contents. doLoadMore
 * asks for the next page at offset list.size() and appends to it. Both compute the page count from
 * the response total and switch load-more off once currentPage reaches it, and the adapter keeps
 * the same list instance throughout so notifyDataSetChanged shows the changes.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

public class EntertainmentListActivity extends BaseActivity implements
		LoadMoreListView.OnLoadMoreListener {
	NavibarBack navibar = null;

	private SwipeRefreshLayout mRefreshLayout;
	LoadMoreListView mListView;
	LocalBusinessAdapter adapter = null;
	List<LocalBusiness> list = new ArrayList<LocalBusiness>();
	private String governmentId = "";
	private IConfig config;
	private int beginNum = 0;
	public static final int PAGE_NUM = 10;
	private String location = "";
	/**
	 * Defaults used when the intent carries no extras.
	 */
	private String type = "0";
	/**
	 * 1-based number of the last page loaded; compared with the page count to decide whether more
	 * can be loaded.
	 */
	private int currentPage = 1;
	private boolean isFirstLoad = true;
	private String title = "休闲娱乐";
	ImageView btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_business_list);
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		GDLocation gdLocation = BaseApplication.getInstance().getLocation();
		if (gdLocation != null) {
			location = new StringBuilder().append(gdLocation.getLongitude())
					.append(",").append(gdLocation.getLatitude()).toString();
			LogUtil.info("location address:" + location);
		}
		// Any extras replace both defaults.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			type = bd.getString("type");
			title = bd.getString("title");
		}

		btn_search = (ImageView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putString("type", type);
				bd.putString("title", title);
				bd.putString("key", "entertainment");
				startActivity(LocalBusinessSearchByTypeActvity.class, bd);
			}
		});

		initView();
		initListener();
	}

	private void initView() {
		navibar = new NavibarBack(this);
		navibar.setTitle(title);

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView) findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
		// The adapter is bound to the list field before the first doRefresh, so the refresh
		// callback only has to change that list and notify.
		adapter = new LocalBusinessAdapter(me);
		adapter.setList(list);
		mListView.setAdapter(adapter);

		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A swipe restarts paging from the first page; doRefresh itself does not reset
				// these.
				currentPage = 1;
				beginNum = 0;
				doRefresh();
			}
		});
		doRefresh();
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				LocalBusiness lb = list.get(position);
				Bundle bd = new Bundle();
				bd.putParcelable("business", lb);
				startActivity(LocalBusinessDetailActivity.class, bd);
			}
		});
	}

	@Override
	public void onLoadMore() {
		doLoadMore();
	}

	public void doLoadMore() {
		currentPage++;
		// The offset follows the items already shown rather than currentPage, so it needs no
		// rollback when a load fails.
		if (list != null && list.size() > 0)
			beginNum = list.size();
		LocalBusinessService service = new LocalBusinessService(me);
		service.getRecreationList(governmentId, beginNum, PAGE_NUM, location,
				type, new OnLoadFinishListener<LocalBusinessList>() {
					@Override
					public void onLoadComplete(LocalBusinessList response) {
						if (response != null) {
							if (response.list != null && response.list.size() > 0) {
								// Ceiling division: totalNum 25 gives 24/10+1 = 3 pages, and
								// totalNum 10 gives 1. After page 1, a load-more sets currentPage
								// to 2 and the offset to 10; the next sets 3 and 20, and 3 <= 3
								// turns load-more off.
								int totalPage = (response.totalNum - 1)
										/ PAGE_NUM + 1;
								if (totalPage <= currentPage)
									mListView.setCanLoadMore(false);
								List<LocalBusiness> responseList = response.list;
								list.addAll(responseList);

								adapter.notifyDataSetChanged();
								mListView.onLoadMoreComplete();
							} else {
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
		// The blocking progress dialog appears only on the first load; later refreshes show just
		// the swipe spinner.
		if (isFirstLoad) {
			showProgress("正在加载...");
		}
		mRefreshLayout.setRefreshing(true);

		LocalBusinessService service = new LocalBusinessService(me);

		service.getRecreationList(governmentId, beginNum, PAGE_NUM, location,
				type, new OnLoadFinishListener<LocalBusinessList>() {
					@Override
					public void onLoadComplete(LocalBusinessList response) {
						if (isFirstLoad) {
							disProgress();
							isFirstLoad = false;
						}
						mRefreshLayout.setRefreshing(false);
						if (response != null) {
							if (response.list != null && response.list.size() > 0) {
								int totalPage = (response.totalNum - 1)
										/ PAGE_NUM + 1;
								// Re-enables load-more when pages remain, since an earlier
								// load-more may have switched it off.
								if (totalPage <= currentPage)
									mListView.setCanLoadMore(false);
								else
									mListView.setCanLoadMore(true);
								// Cleared in place rather than replaced, keeping the instance that
								// the adapter and item clicks use.
								if (list != null && list.size() > 0)
									list.clear();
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
}
