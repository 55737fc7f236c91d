/*
 * Sends one paged query for a government id to Urls.TOURIST_URL and passes the parsed
 * TouristSpotList to the caller's listener.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.TouristSpotList;

import java.util.HashMap;

public class TouristService extends BaseService {
	public final static String GOVERMENT_ID = "governmentId";

	public final static String BEGIN_NUM = "beginNum";
	public final static String SHOW_NUM = "showNum";

	public TouristService(Context context) {
		this.mContext = context;
	}

	public void getTouristList(String govermentId, int beginNum, int showNum,
			OnLoadFinishListener<TouristSpotList> load) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		// The ints are sent as decimal text: 10 and 20 become 10 and 20, and no range check runs
		// here.
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));

		RequestClient<TouristSpotList> req = new RequestClient<TouristSpotList>(
				mContext);
		// setUseProgress is not called, unlike in the list services that pass false, so
		// RequestClient's default applies.
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.TOURIST_URL,
				TouristSpotList.class, params);

	}

}
