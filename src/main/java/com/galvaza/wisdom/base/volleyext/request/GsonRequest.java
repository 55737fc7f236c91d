/*
 * Form request in which Volley encodes the map returned by getParams as the body. The reply goes
 * through parse, which GsonJsonObjectRequest also uses, so both request kinds store the session
 * cookie and decode replies the same way. The parsed object then reaches the listener through
 * deliverResponse.
 */
package com.galvaza.wisdom.base.volleyext.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.utils.GsonUtil;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 表单请求：params按表单编码(UTF-8)发送，返回的json用Gson解析为clazz
 */
public class GsonRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null or empty map gives no body, since Volley then has nothing to encode.
        return params;
    }

    // 设置是否使用缓存
    public void setUseCache(boolean useCache) {
        setShouldCache(useCache);
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread with the value from parseNetworkResponse; listener
        // is used without a null check, so it must be given.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parse(response, clazz);
    }

    /**
     * Parses the body (charset from the headers, UTF-8 when none) into clazz; a body "null"
     * gives a null result. A JSESSIONID cookie in the reply is kept in the preferences, where
     * MyGsonMultiPartRequest reads it.
     */
    static <T> Response<T> parse(NetworkResponse response, Class<T> clazz) {
        try {
            String cookie = response.headers.get("Set-Cookie");
            // Only a header that begins with JSESSIONID= is kept. Splitting at ';' keeps just the
            // name and value: "JSESSIONID=ab12; Path=/" is stored as "JSESSIONID=ab12".
            if (cookie != null && cookie.startsWith("JSESSIONID=")) {
                BaseApplication.getInstance().getPreferenceConfig().setString("JSESSIONID", cookie.split(";")[0]);
            }
            // The second argument is the fallback used when Content-Type names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry built from the reply headers is used by Volley only while caching is
            // on, as set through setUseCache.
            return Response.success(GsonUtil.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Either failure reaches the error listener as a ParseError; a cookie stored above
            // stays stored even when parsing fails.
            return Response.error(new ParseError(e));
        }
    }
}
