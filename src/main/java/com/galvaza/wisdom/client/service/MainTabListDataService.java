/*
 * Sends one time-windowed list query to Urls.NATIVES_MEET_URL and delivers the parsed
 * NativesmeetList to the caller's listener, with the progress option off.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.NativesmeetList;

import java.util.HashMap;

public class MainTabListDataService extends BaseService {

	public final static String GOVERMENT_ID = "governmentId";
	public final static String MIN_TIME = "minTime";
	public final static String SHOW_NUM = "showNum";
	public final static String MAX_TIME = "maxTime";
	public final static String TYPE = "type";

	public MainTabListDataService(Context context) {
		this.mContext = context;
	}

	public void executeNativeMeetData(String govermentId, String minTime,
										String maxTime, String showNum, String type,
										OnLoadFinishListener<NativesmeetList> onLoadFinish) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The keys match LocalInfomationService except that type replaces userId. All five values
		// are strings, placed in the map without conversion or checks.
		params.put(GOVERMENT_ID, govermentId);
		params.put(MIN_TIME, minTime);
		params.put(MAX_TIME, maxTime);
		params.put(SHOW_NUM, showNum);
		params.put(TYPE, type);

		// A new RequestClient is created on each call, so separate calls share nothing in this
		// class except the stored Context.
		RequestClient<NativesmeetList> meetsReq = new RequestClient<NativesmeetList>(
				mContext);
		meetsReq.setOnLoadCompleteListener(onLoadFinish);
		meetsReq.setUseProgress(false);
		meetsReq.execute("正在加载...", Urls.NATIVES_MEET_URL,
				NativesmeetList.class, params);
	}
 
}
