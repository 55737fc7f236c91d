/*
 * Lets the user pick coupon quantities and pay: initView loads coupons into the shared list behind
 * CouponAdapter. The adapter reports quantity changes through OnDataChangeListener, and that
 * callback rebuilds the order string and total price. Clicks re-read the stored user id, ask users
 * who are not logged in to log in, and hand the order string and total to PayActivity.
 */
package com.galvaza.wisdom.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.CouponAdapter;
import com.galvaza.wisdom.client.model.CouponList;
import com.galvaza.wisdom.client.service.CouponService;
import com.galvaza.wisdom.client.widget.dialog.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BuyCouponListActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_pay;
	private TextView tv_total_price;
	/**
	 * The same list object is given to the adapter, so coupons added after loading show up through
	 * it.
	 */
	private List<CouponList.Coupon> list = new ArrayList<CouponList.Coupon>();
	private ListView lv_coupon_list;
	private View view_buy_coupon;
	private CouponAdapter adapter;
	/**
	 * Order string of "id,count;" pairs for coupons with a positive count, sent to PayActivity as
	 * "content".
	 */
	private String content = "";
	private IConfig config ;
	private String userId ="";
	/**
	 * Total of count times price over all coupons; the pay button only proceeds when it is above
	 * zero.
	 */
	private int countPrice = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		lv_coupon_list = (ListView) findViewById(R.id.lv_coupon_list);
		view_buy_coupon = findViewById(R.id.view_my_coupon);
		findViewById(R.id.layout_navibar_back).setOnClickListener(this);
		config = BaseApplication.getInstance().getCurrentConfig();
		userId = config.getString("id", "");
		view_buy_coupon.setOnClickListener(this);
		
		btn_pay.setOnClickListener(this);
		
		adapter = new CouponAdapter(me);
		adapter.setList(list);
		adapter.setOnDataChangeListener(new OnDataChangeListener() {
			
			@Override
			public void onDataChanged(List<CouponList.Coupon> list) {			
				content = "";
				StringBuffer sb = new StringBuffer();
				// An empty or null list leaves content empty but keeps the previous total.
				if(null != list && list.size()>0){
					int count = 0;
					for(int i=0 ;i<list.size();i++){
						CouponList.Coupon c = list.get(i);
						// Worked example: coupon 5 with count 2 at price 10 and coupon 7 with
						// count 0 at price 20 give a total of 20 and the string "5,2;".
						int price = c.count*c.price;
						count+=price;
						if(c !=null && c.count>0){
							sb.append(c.id +","+c.count);
							sb.append(";");
						}
					}
					content = sb.toString();	
					countPrice = count;
					tv_total_price.setText("¥"+String.valueOf(countPrice));
				}
			}
		});
		
		initView();
		
	}
	private void initView()
	{
		CouponService service = new CouponService(this);
		service.getCouponList(new OnLoadFinishListener<CouponList>() {	
			@Override
			public void onLoadComplete(CouponList response) {
				if(null!=response && response.list!=null && response.list.size()>0){
					// The adapter is attached only after a non-empty reply; an empty or failed
					// reply shows a no-data message instead.
					list.addAll(response.list);
					lv_coupon_list.setAdapter(adapter);
				}else{
					showMessage("没有数据");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Read again here: the user may have logged in from the dialog since this screen opened.
		userId = config.getString("id", "");
		switch (v.getId()) {
		case R.id.layout_navibar_back:
			finish();
			break;
		case R.id.view_my_coupon:
			if (StringUtils.isEmpty(userId)) {
				showNotLoginDialog();
				return;
			}
			startActivity(MyCouponListActivity.class);
			break;
		case R.id.btn_pay:	
			if (StringUtils.isEmpty(userId)) {
				showNotLoginDialog();
				return;
			}
			if(countPrice>0){						
				Bundle bd = new Bundle();
				bd.putString("content", content);
				bd.putString("money", String.valueOf(countPrice));
				startActivity(PayActivity.class,bd);
			}else{
				showMessage("请先输入购买数量");
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Implemented in onCreate and handed to the adapter; it receives the coupon list to total.
	 */
	public interface OnDataChangeListener
	{
		void onDataChanged(List<CouponList.Coupon> list);
	}
	
	
	/**未登录 提示用户
	 */
	private void showNotLoginDialog()
	{
		// The positive choice opens LoginActivity with a slide-in animation; the negative choice
		// does nothing, leaving the user on this screen.
		final SimpleAlertDialog dialog = SimpleAlertDialog.build(this, "您还未登录，是否去登录", "确定", "取消", new SimpleAlertDialog.SimpleAlertListener() {
			
			@Override
			public void onPositive() {
				Intent intent =  new Intent(me,LoginActivity.class);
				startActivity(intent);
				me.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			@Override
			public void onNegative() {
				
			}
		});
		dialog.show();
	}
}
