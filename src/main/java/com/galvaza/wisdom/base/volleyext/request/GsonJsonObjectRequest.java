/*
 * Sends a JSON object as a POST body, or makes a bodyless GET when the body is null, and turns the
 * reply into an instance of clazz through GsonRequest.parse. Sharing that parser means this
 * request stores the session cookie and decodes the charset exactly as the form request does.
 */
package com.galvaza.wisdom.base.volleyext.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * 以JSON为请求体的请求（无请求体时为GET），返回的json用Gson解析为clazz
 */
public class GsonJsonObjectRequest<T> extends JsonRequest<T> {

    private final Class<T> clazz;
    private Map<String, String> headers;

    public GsonJsonObjectRequest(Class<T> clazz, String url, JSONObject body,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The same null test picks both the method and the body string, so a POST always carries
        // the serialized object.
        super(body == null ? Method.GET : Method.POST, url, body == null ? null : body.toString(),
                listener, errorListener);
        this.clazz = clazz;
    }

    // null时使用默认请求头
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the default headers entirely rather than adding to them, so any
        // default header still needed must be in the map.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return GsonRequest.parse(response, clazz);
    }
}
