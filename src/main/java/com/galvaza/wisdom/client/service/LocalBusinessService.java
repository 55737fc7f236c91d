/*
 * Wraps six list queries that all deliver a LocalBusinessList to the caller's listener. Each
 * method builds a new HashMap of government id, paging counts and coordinate, adds its own filter,
 * creates a RequestClient on the stored Context, attaches the listener and calls execute. The
 * recommendation queries keep RequestClient's default progress setting, while the type and search
 * queries pass false. The two search methods take their endpoint from the caller rather than from
 * Urls.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.LocalBusinessList;

import java.util.HashMap;

public class LocalBusinessService extends BaseService {
	public final static String GOVERMENT_ID = "governmentId";
	/**
	 * The Java name is LOCATION, but the key sent is coordinate, the same key HorsesListService
	 * uses.
	 */
	public final static String LOCATION = "coordinate";
	public final static String BEGIN_NUM = "beginNum";
	public final static String SHOW_NUM = "showNum";
	public final static String TYPE = "type";


	/**
	 * BaseService's constructor leaves mContext unset, so this assignment is what gives every
	 * later request a Context.
	 */
	public LocalBusinessService(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 获得推荐本地商户list
	 * 
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param location
	 * @param load
	 */
	public void getRecommendList(String govermentId, int beginNum, int showNum,
			String location, OnLoadFinishListener<LocalBusinessList> load) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		// The int paging values become decimal strings: beginNum 20 and showNum 10 are sent as 20
		// and 10. A negative value such as -5 passes through unchecked.
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(LOCATION, location);
		RequestClient<LocalBusinessList> req = new RequestClient<LocalBusinessList>(
				mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.RECOMMEND_QUERY_LOCAL_BUSINESS_URL,
				LocalBusinessList.class, params);

	}

	/**
	 * 按类型获取商户list
	 * 
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param location
	 * @param type
	 * @param load
	 */
	public void getNativeBusinessList(String govermentId, int beginNum,
			int showNum, String location, String type,
			OnLoadFinishListener<LocalBusinessList> load) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(LOCATION, location);
		// Same fields as getRecommendList plus type, but sent to a different endpoint with the
		// progress option off.
		params.put(TYPE, type);

		RequestClient<LocalBusinessList> req = new RequestClient<LocalBusinessList>(
				mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.NATIVE_BUSINESS_LIST_URL,
				LocalBusinessList.class, params);

	}

	/**
	 * 获取推荐list娱乐列表
	 * 
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param location
	 * @param load
	 */
	public void getRecommendRecreationList(String govermentId, int beginNum,
			int showNum, String location,
			OnLoadFinishListener<LocalBusinessList> load) {

		// Identical parameters to getRecommendList; only the endpoint differs, and both replies
		// parse into LocalBusinessList.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(LOCATION, location);
		RequestClient<LocalBusinessList> req = new RequestClient<LocalBusinessList>(
				mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", Urls.RECRETION_RECOMMEND_QUERY,
				LocalBusinessList.class, params);
	}

	/**
	 * 获取娱乐列表
	 * 
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param location
	 * @param type
	 * @param onLoadFinish
	 */
	public void getRecreationList(String govermentId, int beginNum,
			int showNum, String location, String type,
			OnLoadFinishListener<LocalBusinessList> onLoadFinish) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(LOCATION, location);
		// Mirrors getNativeBusinessList field for field, including the progress option off; only
		// the endpoint differs.
		params.put(TYPE, type);

		RequestClient<LocalBusinessList> req = new RequestClient<LocalBusinessList>(
				mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(onLoadFinish);
		req.execute("正在加载...", Urls.RECRETION_LIST_QUERY,
				LocalBusinessList.class, params);

	}

	/**
	 * 按名字搜索本地商户list
	 * 
	 * @param govermentId
	 * @param beginNum
	 * @param showNum
	 * @param location
	 * @param name
	 * @param load
	 * @param urls
	 */
	public void getSearchLocalBusinessList(String govermentId, int beginNum,
			int showNum, String location, String name,
			OnLoadFinishListener<LocalBusinessList> load, String urls) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GOVERMENT_ID, govermentId);
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(LOCATION, location);
		// The search text uses a literal key instead of a constant. The urls argument decides
		// which endpoint is queried, so this one method can serve several searches.
		params.put("name", name);

		RequestClient<LocalBusinessList> req = new RequestClient<LocalBusinessList>(
				mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", urls, LocalBusinessList.class, params);

	}

	/**
	 * 通过类型和名字来查找列表
	 * 
	 * @param type
	 * @param beginNum
	 * @param showNum
	 * @param location
	 * @param name
	 * @param load
	 */
	public void getSearchByType(String type, int beginNum, int showNum,
			String location, String name,
			OnLoadFinishListener<LocalBusinessList> load, String urls) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TYPE, type);
		params.put(BEGIN_NUM, String.valueOf(beginNum));
		params.put(SHOW_NUM, String.valueOf(showNum));
		params.put(LOCATION, location);
		params.put("name", name);
		// The government id is not a parameter here. It is read from the application singleton at
		// call time, so whatever value the application holds at that moment is sent.
		params.put(GOVERMENT_ID, BaseApplication.getInstance()
				.getCurrentGoverMentId());

		RequestClient<LocalBusinessList> req = new RequestClient<LocalBusinessList>(
				mContext);
		req.setUseProgress(false);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", urls, LocalBusinessList.class, params);
	}

}
