/*
 * Lists the current user's coupons and opens the detail screen for the tapped one. onCreate binds
 * the adapter to the list field, then doRequestData loads the coupons for the user id from config
 * and appends them into that same list.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.client.adapter.MyCouponListAdapter;
import com.galvaza.wisdom.client.model.MyCoupon;
import com.galvaza.wisdom.client.model.MyCouponList;
import com.galvaza.wisdom.client.service.CouponService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠劵列表
 */
public class MyCouponListActivity extends BaseActivity {

    ListView listview;
    List<MyCoupon> list =new ArrayList<MyCoupon>();
    MyCouponListAdapter adapter;

	private IConfig config;
	private String userId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_list);

		config= BaseApplication.getInstance().getCurrentConfig();
		userId=config.getString("id", "");
		
        listview=(ListView) findViewById(R.id.list);

        new NavibarBack(me).setTitle("我的优惠劵");

        adapter =new MyCouponListAdapter(me);
        // The adapter and this field share one list instance, so appending to it and calling
        // notifyDataSetChanged updates the view; reassigning the field would leave the adapter on
        // the old list.
        adapter.setList(list);
        listview.setAdapter(adapter);

        doRequestData();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> v, View arg1,  int position,	long arg3) {

                MyCoupon c =(MyCoupon) v.getItemAtPosition(position);
                Bundle bd =new Bundle();
                // The key "coupon" is the one MyCouponDetailActivity reads with getSerializable.
                bd.putSerializable("coupon", c);

                startActivity(MyCouponDetailActivity.class,bd);

            }
        });
    }
    private void doRequestData(){

    	CouponService service =new CouponService(me);
    	service.getMyCouponList(userId, new OnLoadFinishListener<MyCouponList>() {
			
			@Override
			public void onLoadComplete(MyCouponList response) {
				
				// A null or empty result shows a no-coupons message and leaves the list empty.
				if(response!=null &&response.list!=null && response.list.size()>0){
					
					// This appends rather than replaces, so each call to doRequestData adds its
					// results after the existing entries.
					list.addAll(response.list);
					adapter.notifyDataSetChanged();
					
				}else{
					showMessage("没有优惠劵");
				}
				
			}
		});
    	
    	
    }
}
