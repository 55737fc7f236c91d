/*
 * Sends a time-windowed news query to whatever url the caller passes, so one method can serve
 * several endpoints that share these keys. The reply is parsed as NewsList and passed to the
 * listener, with the progress option off.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.model.NewsList;

import java.util.HashMap;

public class LocalInfomationService extends BaseService{
	public final static String GOVERMENT_ID = "governmentId";
	public final static String MIN_TIME = "minTime";
	public final static String SHOW_NUM = "showNum";
	public final static String MAX_TIME = "maxTime";
	public final static String USER_ID = "userId";
	
	public LocalInfomationService(Context context){
		this.mContext = context;
	}
	
	public void executeNewsList(String url,String govermentId,String minTime,String maxTime,
			   String showNum,String userId,OnLoadFinishListener<NewsList> onLoadFinish){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put(GOVERMENT_ID, govermentId);
		// minTime and maxTime are stored exactly as given. Nothing here checks their format or
		// their order, and an empty bound is sent unchanged.
		params.put(MIN_TIME, minTime);
		params.put(MAX_TIME, maxTime);
		params.put(SHOW_NUM, showNum);
		params.put(USER_ID, userId);

		RequestClient<NewsList> req = new RequestClient<NewsList>(mContext);
		req.setOnLoadCompleteListener(onLoadFinish);
		req.setUseProgress(false);
		req.execute("正在加载...",url, NewsList.class, params);
	}
}
