/*
 * Issues paged list queries keyed by government id. The int paging values are converted to
 * strings, and each query runs through a fresh RequestClient with the progress option off. One
 * method targets a fixed Urls endpoint and parses an AgricultureknowledgeList. The two
 * getNewCountrySideList overloads take their endpoint from the caller and parse a
 * NewCountrySideList; the longer one adds a coordinate.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.AgricultureknowledgeList;
import com.galvaza.wisdom.client.model.NewCountrySideList;

import java.util.HashMap;

public class NewCountrySideService extends BaseService{
	
	public final static String GOVERMENT_ID = "governmentId";
	public final static String BEGIN_NUM = "beginNum";
	public final static String SHOW_NUM = "showNum";
	
	public NewCountrySideService(Context context){
		this.mContext = context;
	}
	
	/**
	 * 获取农业知识
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param load
	 */
	public void getKonwledgeList(String govermentId,int beginNum,int showNum,OnLoadFinishListener<AgricultureknowledgeList> load){
		HashMap<String, String> params = new HashMap<String,String>();
		params.put(GOVERMENT_ID,govermentId);
		// String.valueOf turns the ints into decimal text: beginNum 0 and showNum 15 are sent as 0
		// and 15, and no range check runs.
		params.put(BEGIN_NUM,String.valueOf(beginNum));
		params.put(SHOW_NUM,String.valueOf(showNum));
		RequestClient<AgricultureknowledgeList> req = new RequestClient<AgricultureknowledgeList>(mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...",Urls.NEW_COUNTRY_SIDE_KONWLEDGE,AgricultureknowledgeList.class,params);
		
	}
	
	/**
	 * 获取新农村列表
	 * 
	 * @param url
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param load
	 */
	public void getNewCountrySideList(String url,String govermentId,int beginNum,int showNum,
			OnLoadFinishListener<NewCountrySideList> load) {

		// Because url is a parameter, this same call shape serves any endpoint whose reply parses
		// as NewCountrySideList.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID,govermentId);
		params.put(BEGIN_NUM,String.valueOf(beginNum));
		params.put(SHOW_NUM,String.valueOf(showNum));
		RequestClient<NewCountrySideList> req = new RequestClient<NewCountrySideList>(mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...",url,NewCountrySideList.class,params);
	}
	
	/**
	 * Same as the shorter overload plus a coordinate entry. The key is a literal here, and it
	 * matches the coordinate key that LocalBusinessService sends under its LOCATION constant.
	 */
	public void getNewCountrySideList(String url,String govermentId,int beginNum,int showNum,String location,
			OnLoadFinishListener<NewCountrySideList> load) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID,govermentId);
		params.put(BEGIN_NUM,String.valueOf(beginNum));
		params.put(SHOW_NUM,String.valueOf(showNum));
		// A null location is stored as a null map value rather than being left out.
		params.put("coordinate",location);
		RequestClient<NewCountrySideList> req = new RequestClient<NewCountrySideList>(mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...",url,NewCountrySideList.class,params);
	}

}
