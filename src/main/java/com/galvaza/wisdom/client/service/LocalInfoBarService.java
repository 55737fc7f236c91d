/*
 * Sends one paged info-bar list query for a government id and type, with the progress option off,
 * and delivers the parsed LocalInfoBarList to the caller's listener.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.LocalInfoBarList;

import java.util.HashMap;

public class LocalInfoBarService extends BaseService{
	public final static String GOVERMENT_ID = "governmentId";
	public final static String TYPE = "type";
	public final static String BEGIN_NUM = "beginNum";
	public final static String SHOW_NUM = "showNum";
	
	public LocalInfoBarService(Context context){
		this.mContext = context;
	}
	public void getLocalInfoBarList(String govermentId,String type,String beginNum,String showNum,
			OnLoadFinishListener<LocalInfoBarList> load){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		// beginNum and showNum are already strings, so String.valueOf returns them unchanged. The
		// exception is a null argument, which becomes the four-letter text null rather than a null
		// map value.
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(TYPE, type);

		RequestClient<LocalInfoBarList> req = new RequestClient<LocalInfoBarList>(mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.LOCAL_INFO_BAR_URL, LocalInfoBarList.class, params);
	 
	}

}
