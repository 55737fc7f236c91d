/*
 * Fetches a utility bill list for one account: getList sends the account under "account" and picks
 * the water, electricity or gas URL from the urlType code. It then runs a RequestClient that
 * parses the reply into a WaterElectricGasList for the caller's listener.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.WaterElectricGasList;

import java.util.HashMap;

public class WaterElectricGasService extends BaseService {

	public WaterElectricGasService(Context context) {
		super();
		this.mContext = context;
	}

	public static final String PARAM_ACCOUNT = "account";
	public static final int KEY_WATER = 1001;
	public static final int KEY_ELECTRIC = 1002;
	public static final int KEY_GAS = 1003;

	public void getList(String account, int urlType,
			OnLoadFinishListener<WaterElectricGasList> load) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_ACCOUNT, account);
		// Any code other than the three KEY_ constants matches no case and leaves the URL as the
		// empty string, which is passed to execute unchanged.
		String url = "";
		switch (urlType) {
		case KEY_WATER:
			url = Urls.WATER_FEE_URL;
			break;
		case KEY_ELECTRIC:
			url = Urls.ELECTRIC_FEE_URL;
			break;
		case KEY_GAS:
			url = Urls.GAS_FEE_URL;
			break;
		}

		RequestClient<WaterElectricGasList> req = new RequestClient<WaterElectricGasList>(
				mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在加载...", url, WaterElectricGasList.class, params);
	}
}
