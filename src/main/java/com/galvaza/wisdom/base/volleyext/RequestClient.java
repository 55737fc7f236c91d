/*
 * Wraps Volley requests made on behalf of one Context. Each entry point first checks connectivity
 * and, when neither Wi-Fi nor mobile is connected or connecting, shows a toast and returns.
 * Otherwise it queues a request whose result goes to the shared successListener or errorListener.
 * execute, executeWithTags and executeFileUpload also require a non-empty URL and a listener set
 * through setOnLoadCompleteListener, and may show one ProgressHUD held in mProgressDialog;
 * startLoadData checks only the network. Both listeners call dismissDialog first, which dismisses
 * the dialog only while the Activity is alive and drops the reference once it is no longer
 * showing.
 */
package com.galvaza.wisdom.base.volleyext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;

import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galvaza.wisdom.base.volleyext.multipart.MyGsonMultiPartRequest;
import com.galvaza.wisdom.base.volleyext.request.GsonRequest;
import com.galvaza.wisdom.base.widget.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求数据类
 * 封装好网络请求的处理过程（请求的发出、“加载中”对话框的处理、异常信息以及返回数据的处理）
 * 通过该类获取数据省去了自定义请求的步骤
 * 通过接口的方式将数据返回给调用者
 */
public class RequestClient<Response> {

    /**
     * Gets each non-null successful response and a null for every Volley error; a null response on
     * the success path becomes a toast instead of a callback.
     */
    private OnLoadFinishListener<Response> mOnLoadCompleteListener;
    private final String DEFAULT_LOAD_MSG = "正在努力加载...";
    /**
     * Used for toasts, for the dialog, and as the request tag in execute and executeFileUpload;
     * isActivityAlive casts it to Activity.
     */
    private Context mContext;
    /**
     * Applied to the request only in startLoadData, and so through execute; executeWithTags and
     * executeFileUpload do not pass it on.
     */
    private boolean isUseCache = false;

    private boolean isUseProgress = true;// 是否使用progressdialog
    /**
     * Return codes of detectNetwork, which prefers NET_WIFI over NET_MOBILE when both are up and
     * gives NET_UNAVAILABLE otherwise.
     */
    public final int NET_UNAVAILABLE = 0;
    public final int NET_MOBILE = 1;
    public final int NET_WIFI = 2;
    public final int NET_DISABLED = -1;
    private final String NETWORK_MSG_ERROR = "网络不可用，请检查你的网络连接";
    // 返回成功监听
    private Listener<Response> successListener = new Listener<Response>() {

        @Override
        public void onResponse(Response response) {
            // The dialog is closed before the toast or callback, so a request started from inside
            // the callback can show its own dialog while the Activity is alive.
            dismissDialog();
            if (response == null) {
                // A null parsed body is treated as a failure here: only the toast is shown and the
                // caller's listener is not called at all.
                ToastUtil.showShortMessage(mContext, "网络访问异常，请稍后重试");
            } else {
                // 回调接口方法
                if (mOnLoadCompleteListener != null) {
                    mOnLoadCompleteListener.onLoadComplete(response);
                }
            }
        }
    };

    // 返回失败监听
    private ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            // 返回的数据为null
            if (mOnLoadCompleteListener != null) {
                // Callers can tell a failure apart only by the null argument, because the error
                // object is dropped.
                mOnLoadCompleteListener.onLoadComplete(null);
            }
        }
    };

    private ProgressHUD mProgressDialog;// 加载对话框

    public RequestClient(Context mContext) {
        this.mContext = mContext;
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

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 执行请求数据操作
     *
     * @param loadingMsg    加载提示信息
     * @param url           请求地址
     * @param responceClass 需要解析的java bean
     * @param params        传递的参数
     */
    public void execute(String loadingMsg, String url, Class<Response> responceClass,
                        HashMap<String, String> params) {
        LogUtil.debug("request url: " + url);
        LogUtil.debug("request params： " + params);

        // 判断网络是否正常
        if ((detectNetwork() == NET_UNAVAILABLE) || detectNetwork() == NET_DISABLED) {
            ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
            return;
        }
        // 判断该地址是否为空
        if (!StringUtils.isEmpty(url)) {

            // 进行监听的判断，通过接口回调返回数据，如果未设置，抛出异常
            if (mOnLoadCompleteListener == null) {
                // Only a non-empty URL reaches this check; an empty URL returns with no dialog,
                // toast or callback.
                throw new IllegalArgumentException(
                        "OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
            }
            // 显示"加载中"对话框
            if (isUseProgress)
                showProgressDialog(loadingMsg);
            // 执行数据读取
            startLoadData(mContext, url, responceClass, params);

        }
    }


    /**
     * 此方法可以判断该activity是否可用
     *
     * @return
     */
    @TargetApi(17)
    private boolean isActivityAlive() {
        boolean isAlive = false;

        if (mContext != null) {
            Activity activity = (Activity) mContext;
            // Activity.isDestroyed exists only from API 17, hence @TargetApi(17) and the
            // JELLY_BEAN (API 16) comparison; older devices check only isFinishing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    isAlive = true;
                }
            } else {
                if (!activity.isFinishing()) {
                    isAlive = true;
                }
            }
        }
        return isAlive;
    }

    /***
     * 侦测网络
     *
     * @return
     */
    private int detectNetwork() {
        // The application context is used here, so network detection still works when mContext is
        // null.
        ConnectivityManager connectivity = (ConnectivityManager) BaseApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        State mobile = null;
        State wifi = null;
        // A null NetworkInfo, as on a device without that radio, leaves the state null, which
        // matches neither branch below.
        networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            mobile = networkInfo.getState();
        }
        networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            wifi = networkInfo.getState();
        }

        // For example, Wi-Fi DISCONNECTED with mobile CONNECTING gives NET_MOBILE, because a
        // connecting link already counts as usable.
        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
            return NET_WIFI;
        } else if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
            return NET_MOBILE;
        }

        return NET_UNAVAILABLE;
    }

    /**
     * 显示命令提示框
     *
     * @param loadingMsg 加载信息
     */
    private void showProgressDialog(String loadingMsg) {

        if (mProgressDialog == null) {
            // When the Activity is finishing or destroyed, no dialog is shown, but the request is
            // still queued and its callbacks still run.
            if (!isActivityAlive())
                return;
            String msg = StringUtils.isEmpty(loadingMsg) ? DEFAULT_LOAD_MSG
                    : loadingMsg;

            mProgressDialog = ProgressHUD.show(mContext, msg, true, true, null);
        }
    }

    /***
     * 带tags的请求
     *
     * @param tags
     * @param url
     * @param loadingMsg
     * @param responceClass
     * @param params
     */
    public void executeWithTags(Object tags, String url, String loadingMsg, Class<Response> responceClass,
                                HashMap<String, String> params) {

        // 判断网络是否正常
        if ((detectNetwork() == NET_UNAVAILABLE) || detectNetwork() == NET_DISABLED) {
            ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
            return;
        }
        // 判断该地址是否为空
        if (!StringUtils.isEmpty(url)) {

            // 进行监听的判断，通过接口回调返回数据，如果未设置，抛出异常
            if (mOnLoadCompleteListener == null) {
                throw new IllegalArgumentException(
                        "OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
            }
            // 显示"加载中"对话框
            if (isUseProgress)
                showProgressDialog(loadingMsg);
            // 执行数据读取
            GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, url,
                    responceClass, params, successListener, errorListener);
            setRetryPolicy(request);

            // The caller's tags object is handed to RequestManager in place of mContext.
            RequestManager.addRequest(request, tags);
        }
    }


    /**
     * A public shortcut with no URL or listener check and no dialog; an empty URL is passed to
     * GsonRequest unchanged.
     */
    public void startLoadData(Object tags, String url,
                              Class<Response> responceClass, HashMap<String, String> params) {

        // 判断网络是否正常
        if ((detectNetwork() == NET_UNAVAILABLE) || (detectNetwork() == NET_DISABLED)) {
            ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
            return;
        }
        // 执行数据读取
        GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, url,
                responceClass, params, successListener, errorListener);
        request.setUseCache(isUseCache);
        setRetryPolicy(request);

        // 将request放入请求队列中
        RequestManager.addRequest(request, tags);
    }

    /**
     * executeFileUpload(多文件上传)
     *
     * @param url           上传地址
     * @param responceClass 需要解析的java bean
     * @param mFileUploads
     */
    public void executeFileUpload(String url, String msg, Class<Response> responceClass, Map<String, String> mFileUploads, Map<String, String> params) {
        // 判断网络是否正常
        if ((detectNetwork() == NET_UNAVAILABLE)
                || (detectNetwork() == NET_DISABLED)) {
            ToastUtil.showShortMessage(mContext, NETWORK_MSG_ERROR);
            return;
        }
        // 判断该地址是否为空
        if (!StringUtils.isEmpty(url)) {


            // 进行监听的判断，通过接口回调返回数据，如果未设置，抛出异常
            if (mOnLoadCompleteListener == null) {
                throw new IllegalArgumentException(
                        "OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
            }
            // 显示"加载中"对话框
            if (isUseProgress)
                showProgressDialog(msg);

            // The upload request is not passed to setRetryPolicy, so it keeps the request's own
            // timeout and retry settings.
            MyGsonMultiPartRequest<Response> req = new MyGsonMultiPartRequest<Response>(
                    Request.Method.POST, url, responceClass, successListener, errorListener);

            req.setFileUploads(mFileUploads);
            req.setMultipartParams(params);
            RequestManager.addRequest(req, mContext);
        }

    }


    // 设置重试策略
    private <T> void setRetryPolicy(Request<T> request) {
        // 设置超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(30000, // 每次请求超时的阀值为30秒
                1, // 最大尝试次数1
                1.0F)); // 退避乘数1.0
    }

    /**
     * dismissDialog
     */
    private void dismissDialog() {
        // If the activity is no longer alive a showing dialog is left as it is. A dialog that is
        // no longer showing (cancelled with the back key) is let go, so the next request shows one.
        if (mProgressDialog != null && mProgressDialog.isShowing()
                && isActivityAlive()) {
            mProgressDialog.dismiss();
        }
        // Checked after the dismiss above, so a dialog that was just dismissed is cleared as well;
        // a dialog left showing for a dead Activity stays referenced, and showProgressDialog will
        // not create another while it is held.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog = null;
        }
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
     * @param onLoadCompleteListener 接口实例
     */
    public void setOnLoadCompleteListener(
            OnLoadFinishListener<Response> onLoadCompleteListener) {
        // The shared listeners read this field when a response arrives, so replacing it affects
        // requests that are already queued.
        this.mOnLoadCompleteListener = onLoadCompleteListener;
    }


}
