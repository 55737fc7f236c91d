/*
 * Sends one paged request for the used-market list: getUsedMarketList puts the government id,
 * start offset, page size and type into a string map, then hands it to a RequestClient built on
 * the context saved by the constructor. That client posts to USED_MARKET_URL and passes the parsed
 * UsedMarketList to the caller's listener.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.UsedMarketList;

import java.util.HashMap;

public class UsedMarketService extends BaseService {

	public UsedMarketService(Context context) {
		super();
		this.mContext = context;
	}

	public static final String TYPE = "type";
	public static final String BEGIN_NUM = "beginNum";
	public static final String SHOW_NUM = "showNum";
	public static final String GOVERMENT_ID = "governmentId";

	public void getUsedMarketList(String governmentId, int beginNum,
			int showNum, String type, OnLoadFinishListener<UsedMarketList> load) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, governmentId);
		// Numbers travel as decimal strings, so beginNum 20 and showNum 10 are sent as "20" and
		// "10".
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(TYPE, type);

		RequestClient<UsedMarketList> req = new RequestClient<UsedMarketList>(
				mContext);
		req.setOnLoadCompleteListener(load);
		req.setUseProgress(false);

		req.execute("正在加载...", Urls.USED_MARKET_URL, UsedMarketList.class,
				params);
	}
}
