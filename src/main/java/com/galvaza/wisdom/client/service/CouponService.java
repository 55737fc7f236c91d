/*
 * Issues three coupon queries. Each builds a fresh parameter map, attaches the caller's listener
 * to a new RequestClient and executes it against its own Urls endpoint. The Context stored by the
 * constructor is shared by every request, and no other state persists between calls.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.CouponList;
import com.galvaza.wisdom.client.model.MyCouponList;
import com.galvaza.wisdom.client.model.UnUsedCouponList;

import java.util.HashMap;

public class CouponService extends BaseService{
	
	public CouponService(Context context){
		mContext = context;
	}
	public void getCouponList(OnLoadFinishListener<CouponList> load){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("test","test");
		RequestClient<CouponList> req = new RequestClient<CouponList>(mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.COUPON_LIST, CouponList.class,params);
	}
	/**
	 * Sends only the given id; the reply is parsed as a MyCouponList and handed to the listener.
	 */
	public void getMyCouponList(String id, OnLoadFinishListener<MyCouponList> load){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("id", id);
		RequestClient<MyCouponList> req = new RequestClient<MyCouponList>(mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.MY_COUPON_LIST, MyCouponList.class, params);
	}
	
	
	
	/**
	 * Adds couponId beside id. Both go into the map exactly as given, so a null argument is stored
	 * as a null value.
	 */
	public void getUnUsedCouponList(String id, String couponId, OnLoadFinishListener<UnUsedCouponList> load){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("id", id);
		params.put("couponId", couponId);
		RequestClient<UnUsedCouponList> req = new RequestClient<UnUsedCouponList>(mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.UNUSED_COUPON_LIST, UnUsedCouponList.class, params);
	}
	
	

}
