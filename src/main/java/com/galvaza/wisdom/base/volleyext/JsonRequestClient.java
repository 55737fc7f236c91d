/*
 * Sends one JSON-bodied request through Volley and hands the parsed result to a single
 * OnLoadFinishListener. The caller sets the listener first and then calls execute, which checks
 * the URL, may show a ProgressHUD, and hands the header map, response class and parameters to
 * startLoadData. startLoadData builds a GsonJsonObjectRequest with a 30-second timeout and queues
 * it through RequestManager. The success and error listeners share mProgressDialog: each calls the
 * listener first, the error path with null, and then dismisses and clears the dialog so a later
 * request can show a new one.
 */
package com.galvaza.wisdom.base.volleyext;

import android.content.Context;

import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galvaza.wisdom.base.volleyext.request.GsonJsonObjectRequest;
import com.galvaza.wisdom.base.widget.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求数据类
 * 封装好网络请求的处理过程（请求的发出、“加载中”对话框的处理、异常信息以及返回数据的处理）
 * 通过该类获取数据省去了自定义请求的步骤
 * 通过接口的方式将数据返回给调用者
 */
public class JsonRequestClient<Response> {

	/**
	 * Receives every result and must be set before execute is called with a non-empty URL, or
	 * execute throws.
	 */
	private OnLoadFinishListener<Response> mOnLoadCompleteListener;
	/**
	 * Fallback text used by showProgressDialog when loadingMsg is null or empty.
	 */
	private final String DEFAULT_LOAD_MSG = "正在努力加载...";

	private boolean isUseCache = false;

	/**
	 * When true, execute shows the loading dialog before the request is queued.
	 */
	private boolean isUseProgress = true;// 是否使用progressdialog

	// 返回成功监听
	private Listener<Response> successListener = new Listener<Response>() {

		@Override
		public void onResponse(Response response) {
			// 回调接口方法
			if (mOnLoadCompleteListener != null) {
				// The listener runs while the dialog is still showing; the dialog is dismissed
				// only after it returns.
				mOnLoadCompleteListener.onLoadComplete(response);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				// Clearing the reference lets showProgressDialog create a fresh dialog next time,
				// since it only creates one when this field is null.
				mProgressDialog = null;
			}
		}
	};

	// 返回失败监听
	private ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// 返回的数据为null
			if (mOnLoadCompleteListener != null) {
				// A failure reaches the caller only as a null result; the VolleyError itself is
				// not passed on.
				mOnLoadCompleteListener.onLoadComplete(null);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	};

	private ProgressHUD mProgressDialog;// 加载对话框

	public JsonRequestClient() {
	}

	public boolean isUseCache() {
		return isUseCache;
	}

	// 设置是否使用缓存
	public void setUseCache(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}

	// 设置是否使用加载框
	public void setUseProgress(boolean isUseProgress) {
		this.isUseProgress = isUseProgress;
	}

	/**
	 * 执行请求数据操作
	 * 
	 * @param url
	 *            请求地址
	 * @param loadingMsg
	 *            加载提示信息
	 * @param responceClass
	 *            需要解析的java bean
	 * @param params
	 *            传递的参数
	 */
	public void execute(Context mContext,Map<String, String> header, String loadingMsg, String url,
			Class<Response> responceClass, HashMap<String, Object> params) {
		// Logging happens before the empty check, so a call with an empty URL is still logged.
		LogUtil.debug("request url: " + url);
		LogUtil.debug("request params： " + params);

		// 判断该地址是否为空
		if (!StringUtils.isEmpty(url)) {
			// 进行监听的判断，通过接口回调返回数据，如果未设置，抛出异常
			if (mOnLoadCompleteListener == null) {
				// Reached only for a non-empty URL; an empty or null URL returns silently with no
				// dialog and no callback.
				throw new IllegalArgumentException(
						"OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
			}
			// 显示"加载中"对话框
			if (isUseProgress) {
				showProgressDialog(mContext, loadingMsg);
			}

			// 执行数据读取
			startLoadData(mContext,header, url, responceClass, params);
		}
	}

	/**
	 * 显示命令提示框
	 * 
	 * @param loadingMsg
	 *            加载信息
	 */
	private void showProgressDialog(Context mContext, String loadingMsg) {
		// While a dialog from an earlier request is still held, it is kept and no second one is
		// shown, even if the message differs.
		if (mProgressDialog == null) {
			String msg = StringUtils.isEmpty(loadingMsg) ? DEFAULT_LOAD_MSG
					: loadingMsg;

			mProgressDialog = ProgressHUD.show(mContext, msg, true, true, null);
		}
	}

	/**
	 * Called directly, this skips the URL and listener checks and shows no dialog.
	 */
	public void startLoadData(Context mContext,Map<String, String> header, String url,
			Class<Response> responceClass, HashMap<String, Object> params) {
		// Each entry of params becomes a key of the JSON request body.
		JSONObject body = new JSONObject(params);

		GsonJsonObjectRequest<Response> request = new GsonJsonObjectRequest<Response>(
				responceClass, url, body, successListener, errorListener);
		// The caller's header map is handed to the request as given.
		request.setHeaders(header);
		setRetryPolicy(request);

		RequestManager.addRequest(request, mContext);
	}

	// 设置重试策略
	private <T> void setRetryPolicy(Request<T> request) {
		// 设置超时时间
		request.setRetryPolicy(new DefaultRetryPolicy(30000, // 每次请求超时的阀值为30秒
				1, // 最大尝试次数1
				1.0F));  // 退避乘数1.0
	}

	/**
	 * 获取数据监听接口
	 * 
	 * @return
	 */
	public OnLoadFinishListener<Response> getOnLoadCompleteListener() {
		return mOnLoadCompleteListener;
	}

	/**
	 * 设置数据监听接口
	 * 
	 * @param onLoadCompleteListener
	 *            接口实例
	 */
	public void setOnLoadCompleteListener(
			OnLoadFinishListener<Response> onLoadCompleteListener) {
		this.mOnLoadCompleteListener = onLoadCompleteListener;
	}

}
