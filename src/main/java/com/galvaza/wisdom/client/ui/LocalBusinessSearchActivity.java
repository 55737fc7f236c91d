/*
 * Runs a keyword search over local businesses and shows the results as a paged list of ten entries
 * a page, with pull-to-refresh and load-on-scroll. onCreate picks the request URL and reads the
 * district ID from the current config and the device position, then wires the views. A search from
 * the search bar, or a swipe, runs doRefresh, which replaces the list with the first page.
 * Reaching the bottom of the list runs doLoadMore, which appends the next page. Both send the same
 * district, position and search text, and they share the page counter, the start offset and the
 * list the adapter shows.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.LocalBusinessAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.location.GDLocation;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.model.LocalBusinessList;
import com.galvaza.wisdom.client.service.LocalBusinessService;
import com.galvaza.wisdom.client.widget.LoadMoreListView;
import com.galvaza.wisdom.client.widget.searchbar.SearchBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list view's load-more listener in initView, so scrolling to the end of the
 * list calls onLoadMore.
 */
public class LocalBusinessSearchActivity extends BaseActivity
		implements LoadMoreListView.OnLoadMoreListener{
    LoadMoreListView mListView;
    LocalBusinessAdapter adapter = null;
    /**
     * Backing list handed to the adapter in initView; both callbacks change this same instance in
     * place and then notify the adapter, so assigning a new list here would leave the adapter
     * showing the old one.
     */
    List <LocalBusiness> list = new ArrayList<LocalBusiness>();
    private SwipeRefreshLayout mRefreshLayout;
    private IConfig config;
    //区县的ID
    private String governmentId = "";
    /**
     * Page size sent with every request and used to turn the server's total count into a page
     * count.
     */
    public static final int PAGE_NUM = 10;
    //开始数目
    private int beginNum = 0;
    //位置,坐标
    private String location = "";
    /**
     * 1-based number of the last page requested; doRefresh resets it to 1 and doLoadMore raises it
     * before each request.
     */
    private int currentPage = 1;
    /** Counts the searches, so that a page asked for before the latest one is not added to its list. */
    private int refreshCount = 0;
    private SearchBarView searchBar;
    private String name = "";
    /**
     * Request URL chosen in onCreate and passed as the last argument of every search call.
     */
    private String urls = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_business_search);
		NavibarBack nb = new NavibarBack(me);
		nb.setTitle("搜索列表");
        Bundle bd = this.getIntent().getExtras();
        // Any extras bundle, whatever it holds, selects the entertainment search URL; only a
        // launch with no extras uses the local business search URL.
        if(bd != null){
            urls = Urls.ENTER_TAINMENT_SEARCH_URL;
        } else{
            urls = Urls.LOCAL_BUSINESS_SEARCH_URL;
        }
        //获取区域ID
        config = BaseApplication.getInstance().getCurrentConfig();
        // Stays an empty string when the config holds no district ID, and is still sent with each
        // search.
        governmentId = config.getString("governmentId", "");
        //当前位置
        GDLocation gdLocation = BaseApplication.getInstance().getLocation();
        if(gdLocation != null){
            // Longitude first, then latitude, joined by a comma; without a location the field
            // stays an empty string and is sent that way.
            location = gdLocation.getLongitude()+ "," + gdLocation.getLatitude();
            LogUtil.info("location address:" + location);
        }
		// initView must run first, because initListener attaches listeners to the list view and
		// search bar that initView looks up.
		initView();
		initListener();
	}



	private void initView(){
		searchBar= (SearchBarView) findViewById(R.id.searchbar);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView) findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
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
                doRefresh();
            }
        });
	}
	private void initListener(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
                // The tapped business is passed under "business" as a Parcelable to the detail
                // screen.
                LocalBusiness lb = list.get(position);
                Bundle bd = new Bundle();
                bd.putParcelable("business",lb);
                startActivity(LocalBusinessDetailActivity.class,bd);
			}
		});
		searchBar.setOnSearchBarStateChnagedListener(new SearchBarView.SimpleSearchBarStateChangedListener(){
            @Override
            public void onPrepareSearch(EditText searchEidt) {
            }

            @Override
            public void onCancel(EditText searchEidt) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public boolean onSearchEvent(EditText searchEdit) {
                // name is stored before the check, so a blank entry still clears the search text
                // used by a later swipe; only non-empty text starts a refresh and hides the
                // keyboard.
                name = searchEdit.getText().toString();
                if(!StringUtils.isEmpty(name)){
                    doRefresh();
                    hideKeyboard(searchEdit);
                } else{
                    showMessage("请输入搜索内容");
                }
                return super.onSearchEvent(searchEdit);
            }
        });
	}

	@Override
	public void onLoadMore() {
		doLoadMore();

	}
    /**
     * Example: after a first page of ten, currentPage becomes 2 and beginNum becomes 10, so the
     * request asks for ten entries starting at offset 10.
     */
    public void doLoadMore(){
        currentPage++;
        // With an empty list beginNum keeps its previous value, which doRefresh sets to 0.
        if(list != null && list.size() > 0){
            beginNum = list.size();
        }
        // Snapshot of the search counter taken before the request; if doRefresh runs before this
        // page arrives the two differ and the page is dropped.
        final int refresh = refreshCount;
        LocalBusinessService service = new LocalBusinessService(me);
        service.getSearchLocalBusinessList(governmentId,beginNum,PAGE_NUM,location,name,new OnLoadFinishListener<LocalBusinessList>() {
            @Override
            public void onLoadComplete(LocalBusinessList response) {
                if(refresh != refreshCount){
                    return;
                }
                // A null response shows a message. A response with an empty list ends the paging.
                if(response != null){
                    if(response.list != null && response.list.size() > 0){
                        // Ceiling of totalNum over PAGE_NUM: 25 results give 24 / 10 + 1 = 3
                        // pages, 20 results give 19 / 10 + 1 = 2.
                        int totalPage = (response.totalNum - 1 )/ PAGE_NUM + 1;
                        mListView.onLoadMoreComplete();
                        // Turns load-more off once the page just requested is the last one; that
                        // page's entries are still added below.
                        if(totalPage <= currentPage){
                            mListView.setCanLoadMore(false);
                        }
                        List<LocalBusiness> responseList = response.list;
                        list.addAll(responseList);
                        adapter.notifyDataSetChanged();
                    } else{
                        // An empty page switches load-more off and leaves the entries already
                        // shown.
                        mListView.setCanLoadMore(false);
                    }
                } else{
                    showMessage("没有搜索到数据");
                    // The page is asked for again on the next scroll to the bottom.
                    currentPage--;
                    mListView.onLoadMoreComplete();
                }
            }
        },urls);
    }
    /**
     * Starts the search over from the first page; raising refreshCount here makes any load-more
     * page still pending for the previous search be ignored.
     */
    public void doRefresh(){
        currentPage = 1;
        beginNum = 0;
        refreshCount++;
        // The spinner also shows for searches started from the search bar, not only for swipes,
        // and the callback hides it as soon as a response arrives.
        mRefreshLayout.setRefreshing(true);
        LocalBusinessService service = new LocalBusinessService(me);
        service.getSearchLocalBusinessList(governmentId,beginNum,PAGE_NUM,location,name,new OnLoadFinishListener<LocalBusinessList>() {
            @Override
            public void onLoadComplete(LocalBusinessList response) {
                mRefreshLayout.setRefreshing(false);
                if(response != null){
                    if(response.list != null && response.list.size() > 0){
                        // Load-more is switched back on only when the server reports more than one
                        // page: 10 results give 1 page and leave it off, 11 give 2 and turn it on.
                        int totalPage = (response.totalNum -1) / PAGE_NUM + 1;
                        if(totalPage <= currentPage){
                            mListView.setCanLoadMore(false);
                        } else{
                            mListView.setCanLoadMore(true);
                        }
                        // Old entries are cleared only once a non-empty response arrives, so the
                        // previous results stay visible while the request runs.
                        if(list != null && list.size() > 0){
                            list.clear();
                        }
                        List<LocalBusiness> responseList = response.list;
                        list.addAll(responseList);
                        adapter.notifyDataSetChanged();
                        mListView.onLoadMoreComplete();
                    } else{
                        // An empty response clears the old results and turns load-more off, so the
                        // list shows nothing for this search.
                        if(list != null && list.size() > 0){
                            list.clear();
                        }
                        adapter.notifyDataSetChanged();
                        mListView.setCanLoadMore(false);
                    }
                } else{
                    // A null response only shows a message; the previous results and the load-more
                    // state stay as they were.
                    showMessage("没有搜索到数据");
                }
            }
        },urls);
    }
}
