/*
 * Shows one Nativesmeet item passed in as a parcelable extra, with a paged comment list below it
 * and a box for posting new comments. The item's details sit in a header view added to the
 * LoadMoreListView. Comments live in commentList, which the adapter reads directly. doRefresh
 * resets paging to page one and replaces the list, while doLoadMore (reached through onLoadMore)
 * advances currentPage and appends the next page starting at the current list size. doSend posts
 * the text and, on success, clears the box and calls doRefresh.
 */
package com.galvaza.wisdom.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.adapter.ImgGridAdapter;
import com.galvaza.wisdom.client.adapter.MeetDetailCommentListAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.Comment;
import com.galvaza.wisdom.client.model.CommentList;
import com.galvaza.wisdom.client.model.CommentResult;
import com.galvaza.wisdom.client.model.ImageUrl;
import com.galvaza.wisdom.client.model.Nativesmeet;
import com.galvaza.wisdom.client.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 详情页，带评论列表
 */
public class NativesMeetDetailActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener{
	Nativesmeet nativesMeet;
	/**
	 * Page size, sent as showNum and also used to derive the total page count from totalNum.
	 */
	public static final int PAGE_NUM = 10;
	TextView telNo;
	TextView createTime;
	TextView shortContent;
	GridView gridImg;
	ImageView headerIcon;
	TextView tv_comment_total;
	private TextView tv_no_comment;
	private EditText et_comment;
	private TextView tv_send;
	private IConfig config;
	private String governmentId = "";
	private String userId= "";
	LoadMoreListView mListView;
	MeetDetailCommentListAdapter commentAdapter = null;
	private List<Comment> commentList = new ArrayList<Comment>();
	/**
	 * Offset of the first comment to request: 0 on refresh, otherwise the number of comments
	 * already held.
	 */
	private int beginNum = 0;
	/**
	 * One-based index of the last page requested, compared against the derived page count to
	 * switch load-more on or off.
	 */
	private int currentPage = 1;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Taken from the extras and sent back unchanged as "type" with each posted comment.
	 */
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_natives_meet_detail);
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			// The requests and the image grid read nativesMeet.id and nativesMeet.images, so the
			// rest of the screen expects this extra to be present.
			nativesMeet = (Nativesmeet)bd.getParcelable("nativesMeet");
			type = bd.getString("type", "");
			LogUtil.debug("type:" + type);
		}
		
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		userId = config.getString("id", "");
		
		new NavibarBack(this).setTitle("详情");
		
		mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		mListView = (LoadMoreListView)findViewById(R.id.listview_local_business);
		mListView.setOnLoadMoreListener(this);
		tv_no_comment = (TextView)findViewById(R.id.tv_no_comment);
		et_comment = (EditText)findViewById(R.id.et_comment);
		tv_send = (TextView)findViewById(R.id.tv_send);
		
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSend();
			}
		});
		
		// totalComment is a string parsed as an int, so it must be a decimal integer or parseInt
		// throws. For example, "3" hides the no-comment notice, while "0" shows it.
		if(nativesMeet != null && Integer.parseInt(nativesMeet.totalComment) > 0){
			tv_no_comment.setVisibility(View.GONE);
		}else{
			tv_no_comment.setVisibility(View.VISIBLE);
		}
		
		commentAdapter = new MeetDetailCommentListAdapter(me);
		commentAdapter.setList(commentList);
		mListView.setAdapter(commentAdapter);
		
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
	            android.R.color.holo_green_light, 
	            android.R.color.holo_orange_light,
	            android.R.color.holo_red_light);
	
		// The header is built before doRefresh runs, because the refresh callback writes to
		// tv_comment_total, which is only assigned inside buildHeaderView.
		View v = buildHeaderView();
		mListView.addHeaderView(v);
		
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				doRefresh();
			}
		});
		
		doRefresh();
		
		et_comment.setImeOptions(EditorInfo.IME_ACTION_SEND);
		et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					doSend();
				}
				// Returning false leaves the editor action unconsumed, so the default IME handling
				// still runs after doSend.
				return false;
			}
		});
	}
	
	/** 发送评论 */
	private void doSend(){
		String content = et_comment.getText().toString();
		// Empty input stops here with a prompt, and no request is sent.
		if(StringUtils.isEmpty(content)){
			showMessage("请输入评论内容");
			return;
		}
		
		RequestClient<CommentResult> client = new RequestClient<CommentResult>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<CommentResult>() {
			@Override
			public void onLoadComplete(CommentResult response) {
				if(response != null && response.code.equals("1")){
					showMessage("评论成功");
					et_comment.setText("");
					// Reloads from page one, so the new comment appears in the order the server
					// returns.
					doRefresh();
				}else{
					showMessage("评论失败");
				}
			}
		});
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("governmentId", governmentId);
		params.put("userId", userId);
		params.put("sourceId", nativesMeet.id);
		params.put("content", content);
		params.put("type", type);
		client.setUseProgress(false);
		client.execute("正在评论...", Urls.COMMENT_PUBLISH_URL, CommentResult.class, params);
	}
	
	private void doRefresh(){
		// Shows the spinner and disables swiping until the callback re-enables it, so a second
		// pull cannot start another refresh.
		mRefreshLayout.setRefreshing(true);
		mRefreshLayout.setEnabled(false);
		// Paging is reset so this request fetches the first PAGE_NUM comments.
		currentPage = 1;
		beginNum = 0;
		
		RequestClient<CommentList> client = new RequestClient<CommentList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<CommentList>() {
			@Override
			public void onLoadComplete(CommentList response) {
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setEnabled(true);
				if(response != null){
					tv_comment_total.setText("评论 (" + response.totalNum + ")");
					// Integer ceiling of totalNum / PAGE_NUM. For example, 25 gives 24/10+1 = 3
					// and 10 gives 1. For 0, Java truncates -1/10 to 0, giving 1.
					int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
					if(totalPage <= currentPage){
						mListView.setCanLoadMore(false);
					}else{
						mListView.setCanLoadMore(true);
					}
					// Old items are cleared only once a response arrives, so the previous comments
					// stay visible during the reload.
					if(commentList != null && commentList.size() > 0){
						commentList.clear();
					}
					List<Comment> list = response.list;
					if(list != null && list.size() > 0){
						commentList.addAll(list);
						tv_no_comment.setVisibility(View.GONE);
						mListView.onLoadMoreComplete();
					}
					// Notifies even when no items came back, so a cleared list redraws empty.
					commentAdapter.notifyDataSetChanged();
				}
			}
		});
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", nativesMeet.id);
		params.put("beginNum", String.valueOf(beginNum));
		params.put("showNum", String.valueOf(PAGE_NUM));
		client.execute("正在加载...", Urls.COMMENT_LIST_URL, CommentList.class, params);
	}

    // 删除重复元素
    public static List<Comment> removeDuplicateWithOrder(List<Comment> list) {
        Set<Comment> set  = new HashSet<Comment>();
        List<Comment> newList = new ArrayList<Comment>();
        for (Iterator<Comment> iter = list.iterator(); iter.hasNext();) {
            Comment element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

	private void doLoadMore(){
		// The page number is incremented before the request, so the callback compares totalPage
		// with the page just asked for.
		currentPage++;
		if(commentList != null && commentList.size() > 0){
			// The next offset is the count already loaded; with 10 comments held, beginNum becomes
			// 10 and the server returns the second page. If the list is empty, beginNum keeps its
			// previous value.
			beginNum = commentList.size();
		}

		RequestClient<CommentList> client = new RequestClient<CommentList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<CommentList>() {
			@Override
			public void onLoadComplete(CommentList response) {
				// Only the spinner is cleared here; the swipe-enabled state is left as doRefresh
				// set it.
				mRefreshLayout.setRefreshing(false);
				if(response != null){
					int totalPage = (response.totalNum - 1) / PAGE_NUM + 1;
					// For example, with totalNum 25 and currentPage 3, the check 3 <= 3 turns
					// further loading off; nothing here turns it back on.
					if(totalPage <= currentPage){
						mListView.setCanLoadMore(false);
					}

					List<Comment> list = response.list;
					if(list != null && list.size() > 0){
                        commentList.addAll(list);
						commentAdapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
					}else{
						// An empty page or a null response ends paging until the next doRefresh
						// re-evaluates it.
						mListView.setCanLoadMore(false);
					}
				}else{
					mListView.setCanLoadMore(false);
				}
			}
		});
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", nativesMeet.id);
		params.put("beginNum", String.valueOf(beginNum));
		params.put("showNum", String.valueOf(PAGE_NUM));
		client.execute("正在加载...", Urls.COMMENT_LIST_URL, CommentList.class, params);
	}
	
	private View buildHeaderView() {
				// The header views are kept in fields because doRefresh later updates
				// tv_comment_total.
				View convertView = getLayoutInflater().inflate(R.layout.header_matives_meet_detail, null);
				telNo = (TextView)convertView.findViewById(R.id.tel_no);
				createTime = (TextView)convertView.findViewById(R.id.create_time);
				shortContent = (TextView)convertView.findViewById(R.id.short_content);
				gridImg = (GridView)convertView.findViewById(R.id.grid_img);
				headerIcon = (ImageView)convertView.findViewById(R.id.header_icon);
				tv_comment_total = (TextView)convertView.findViewById(R.id.tv_comment_total);
				// The text fields and the icon are filled only when the item is present; the icon
				// is loaded only for a non-empty URL, with a placeholder shown while it loads.
				if(nativesMeet != null){
					telNo.setText(nativesMeet.telNo);
					createTime.setText(nativesMeet.createTime);
					shortContent.setText(nativesMeet.shortContent);
					tv_comment_total.setText("评论 (" + nativesMeet.totalComment + ")");
					if(!StringUtils.isEmpty(nativesMeet.iconUrl)){
						Glide.with(me)
						.load(nativesMeet.iconUrl)
						.centerCrop()
						.placeholder(R.drawable.default_header_icon)
						.crossFade()
						.into(headerIcon);
					}
				}
				
				ImgGridAdapter imgAdapter = new ImgGridAdapter(me);
				// The grid adapter receives the item's image list object itself.
				imgAdapter.setList(nativesMeet.images);
				gridImg.setAdapter(imgAdapter);
				
				List<ImageUrl> images = nativesMeet.images;
				// Collects the URLs of non-null images into a final list so the click listener
				// below can pass them to the preview screen.
				final ArrayList<String> imageList = new ArrayList<String>();
				if(images != null && images.size() > 0){
					for(int i=0; i<images.size(); i++){
						ImageUrl image = images.get(i);
						if(image != null){
							imageList.add(image.url);
						}
					}
				}
				gridImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(me, LocalBusinessImagePreviewActivity.class);
						intent.putStringArrayListExtra("imageList", imageList);
						// The tapped grid position is passed as the starting index under
						// "bundle_key_index".
						intent.putExtra("bundle_key_index", position);
						startActivity(intent);
					}
					
				});
				
				return convertView;
		}

	@Override
	public void onLoadMore() {
		// Invoked by LoadMoreListView when the user reaches the end of the list; whether that
		// happens depends on the last setCanLoadMore call.
		doLoadMore();
	}
}
