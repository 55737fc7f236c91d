/*
 * Sends one list query whose eight string fields are copied verbatim into the request map under
 * the key constants declared here. It then runs the query through a new RequestClient with the
 * progress option switched off. The reply is parsed as HorsesList and handed to the caller's
 * listener.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.HorsesList;

import java.util.HashMap;

public class HorsesListService extends BaseService{
	public final static String ID = "id";
	public final static String TEL = "tel";
	public final static String COORDINATE = "coordinate";
	public final static String STATE = "state";
	public final static String SERVICE = "service";
	public final static String MODELS = "models";
	public final static String BEGIN_NUMBER = "beginNum";
	public final static String SHOW_NUMBER = "showNum";
	
	public HorsesListService(Context context){
		this.mContext = context;
	}
	public void getHorsesList(String id,String tel,String coordinate,String state,String service,String models,String beginNum,String showNum,OnLoadFinishListener<HorsesList> onLoadFinish){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put(ID, id);
		params.put(TEL, tel);
		params.put(COORDINATE, coordinate);
		params.put(STATE, state);
		params.put(SERVICE, service);
		params.put(MODELS, models);
		// Paging values arrive already as strings, so the caller must format them. Unlike the
		// int-taking services, nothing here converts or checks them; for example, an empty string
		// is sent as is.
		params.put(BEGIN_NUMBER, beginNum);
		params.put(SHOW_NUMBER, showNum);
		RequestClient<HorsesList> req = new RequestClient<HorsesList>(mContext);
		req.setOnLoadCompleteListener(onLoadFinish);
		req.setUseProgress(false);
		req.execute("正在加载...",Urls.HORSES_URL,HorsesList.class,params);
	}
}
