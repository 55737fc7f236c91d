/*
 * Builds the parameter map for one bank-list query and hands it to a new RequestClient on the
 * stored Context, which delivers the parsed BankList to the caller's listener. Only the government
 * id varies between calls; start, count and type are fixed.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.BankList;

import java.util.HashMap;

public class BankService extends BaseService {

	public final static String GOVERMENT_ID = "governmentId";
	public final static String BEGIN_NUM = "beginNum";
	public final static String SHOW_NUM = "showNum";
	public final static String TYPE = "type";
	
	public BankService(Context context){
		mContext = context;
	}
	
	public void getList(String govermentId,OnLoadFinishListener<BankList> load){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put(GOVERMENT_ID,govermentId);
		// The start of 0 and count of 999999 are hard-coded, so callers of this method cannot page
		// through results.
		params.put(BEGIN_NUM, "0");
		params.put(SHOW_NUM, "999999");
		params.put(TYPE, "2");
		
		RequestClient<BankList> req = new RequestClient<BankList>(mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...",Urls.BANK_URL,BankList.class,params);
	}
}
