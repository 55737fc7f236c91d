/*
 * Shows the coupons the current user has already used for one coupon id passed in the intent
 * extras. onCreate binds the views, reads couponId from the extras and the user id from the
 * current config, and attaches an adapter over the shared counponList. It then calls doRequest
 * once. The request callback fills the subtitle and total, appends the returned items to that same
 * list and notifies the adapter.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.adapter.MyCoupUsedListAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.UsedCoupon;
import com.galvaza.wisdom.client.model.UsedCouponList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我已经使用的优惠券列表
 */
public class MyCouponUsedListActivity extends BaseActivity {
	
	MyCoupUsedListAdapter adapter;
	private IConfig config;
	private String couponId = "";
	private String governmentId = "";
	private String userId = "";
	/**
	 * The adapter holds this exact list object, so results are added to it in place; assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private List<UsedCoupon> counponList = new ArrayList<UsedCoupon>();
	ListView listview_un_used;
	TextView tv_sub_title;
	TextView tv_total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_used_list);
		listview_un_used = (ListView) findViewById(R.id.listview_un_used);
		tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
		tv_total = (TextView) findViewById(R.id.tv_total);
		
		findViewById(R.id.layout_navibar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			// Without extras, couponId stays the empty string and is sent that way.
			couponId = bd.getString("couponId");
		}
		
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		userId = config.getString("id", "");
		
		// The adapter must be attached before doRequest runs, because the callback only appends to
		// counponList and calls notifyDataSetChanged.
		adapter = new MyCoupUsedListAdapter(me);
		adapter.setList(counponList);
		listview_un_used.setAdapter(adapter);
		
		doRequest();
	}
	
	private void doRequest(){
		RequestClient<UsedCouponList> client = new RequestClient<UsedCouponList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<UsedCouponList>() {
			@Override
			public void onLoadComplete(UsedCouponList response) {
				// Only a non-null response whose code equals "1" counts as success; any other
				// response shows the no-data message and leaves the list untouched.
				if(response != null && response.code.equals("1")){
					tv_sub_title.setText(response.name);
					tv_total.setText("共已经使用" + response.total + " 张");
					List<UsedCoupon> list = response.list;
					// Items are appended rather than replacing the list; doRequest runs once per
					// onCreate, so the list starts empty.
					if(list != null && list.size() > 0){
						counponList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}else{
					showMessage("没有获取到数据");
				}
			}
		});
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is sent under the key "id", alongside couponId.
		params.put("id", userId);
		params.put("couponId", couponId);
		client.execute(null, Urls.USED_COUPON_LIST, UsedCouponList.class, params);
	}
}
