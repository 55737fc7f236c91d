/*
 * Holds one Volley RequestQueue in a static field; init must run before addRequest or cancelByTag.
 */
package com.galvaza.wisdom.base.volleyext;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列管理类
 * 持有应用唯一的RequestQueue，请求按tag加入和取消
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    // 创建请求队列（应用启动时调用）
    public static void init(Context context) {
        // A second call to init replaces the queue, and cancelByTag then no longer reaches
        // requests on the old queue.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    // 设置tag并加入队列
    public static void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    // 取消该tag下的所有请求
    public static void cancelByTag(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
