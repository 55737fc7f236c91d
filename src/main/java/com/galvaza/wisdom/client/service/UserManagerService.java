/*
 * Builds the account requests: login, registration and password change each fill a fresh string
 * map under the fixed key names below. Each then creates a RequestClient on the context set by the
 * constructor, attaches the caller's listener and runs it against its own URL with a loading
 * message and the model class the reply is parsed into. No state is kept between calls beyond that
 * context.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

import com.galvaza.wisdom.base.utils.DeviceUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.BaseModel;
import com.galvaza.wisdom.client.model.LoginModel;
import com.galvaza.wisdom.client.model.RegisterModel;

import java.util.HashMap;

public class UserManagerService extends BaseService {

	public UserManagerService(Context context) {
		super();
		this.mContext = context;
	}
	private static final String REQ_OLD_PWD = "oldPwd";
	private static final String REQ_NEW_PWD = "newPwd";
	/**
	 * The login name is sent under the key "tel" and the password under "pwd", for both login and
	 * registration.
	 */
	private static final String REQ_USER_NAME = "tel";
	private static final String REQ_PASSWORD = "pwd";
	private static final String REQ_USER_ID = "userId";
	
	public void executeLogin(String loginName, String loginPwd,
			OnLoadFinishListener<LoginModel> load) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(REQ_USER_NAME, loginName);
		params.put(REQ_PASSWORD, loginPwd);

		RequestClient<LoginModel> loginReq = new RequestClient<LoginModel>(
				mContext);
		loginReq.setOnLoadCompleteListener(load);
		loginReq.execute("正在登录...", Urls.LOGIN_URL,
				LoginModel.class, params);
	}
	
	public void executeRegister(String loginName, String loginPwd,
			OnLoadFinishListener<RegisterModel> load) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(REQ_USER_NAME, loginName);
		params.put(REQ_PASSWORD, loginPwd);
		// Registration alone adds a device identifier from DeviceUtils, read from the same context
		// used for the request.
		params.put("uniqueId", DeviceUtils.getId(mContext));

		RequestClient<RegisterModel> req = new RequestClient<RegisterModel>(
				mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在注册...", Urls.REGISTER_URL,
				RegisterModel.class, params);
	}
	
	
	/**
	 * 修改密码
	 */
	public void executeUpdatePassword(String userId,String newPwd,String oldPwd, OnLoadFinishListener<BaseModel> load) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The reply is parsed as a plain BaseModel, so the listener receives only that type.
		params.put(REQ_USER_ID, userId);
		params.put(REQ_NEW_PWD, newPwd);
		params.put(REQ_OLD_PWD, oldPwd);
		
		RequestClient<BaseModel> req = new RequestClient<BaseModel>(mContext);
		req.setOnLoadCompleteListener(load);
		req.execute("正在修改...", Urls.UPDATE_PASSWORD_URL, BaseModel.class, params);
	}
	
	
}
