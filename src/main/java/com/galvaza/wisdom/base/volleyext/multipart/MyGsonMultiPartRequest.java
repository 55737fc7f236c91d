/*
 * Multipart request that decodes the response body as JSON into a given class through GsonUtil. It
 * also sends a session cookie read from the app's preference config. The constructor loads that
 * config if it is not yet loaded, so getHeaders can read the session value each time Volley asks
 * for headers.
 */
package com.galvaza.wisdom.base.volleyext.multipart;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.config.PreferenceConfig;
import com.galvaza.wisdom.base.utils.GsonUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MyGsonMultiPartRequest<T> extends MultiPartRequestExt<T>{
	
	private static final String COOKIE_KEY = "Cookie";
    private static final String SESSION_COOKIE = "JSESSIONID";
    private final Class<T> clazz;
    private Map<String, String> headers;
    private IConfig mCurrentConfig = null;
   

	public MyGsonMultiPartRequest(int method,String url, Class<T> mclazz, Response.Listener<T> listener,
			Response.ErrorListener errorlistener) {
		super(method, url, listener, errorlistener);
		this.clazz = mclazz;
		  // mCurrentConfig is still null at this point, so the config is fetched from the
		  // application context for each new request.
		  if (mCurrentConfig == null) {
	            mCurrentConfig = PreferenceConfig.getPreferenceConfig(BaseApplication.getContext());
	        }

          if (!mCurrentConfig.isLoadConfig()) {

              mCurrentConfig.loadConfig();
          }
		
	}

	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is created once and then reused; later calls overwrite the Cookie entry in that
        // same map.
        headers = (headers == null || headers.equals(Collections.emptyMap())) ? new HashMap<String, String>()
                : headers;
        SendSessionCookie(headers);
        return headers;
    }
	
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		 Response<T> result = null;
		try {
            // Decodes with the charset named in the Content-Type header; HttpHeaderParser falls
            // back to ISO-8859-1 when none is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i("Server json str", "jsonStr:" + json);

            result = Response.success(GsonUtil.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch(JsonSyntaxException e){
        	result = Response.error(new ParseError(e));
        }

        return result;
	}
	

	 public final void SendSessionCookie(Map<String, String> headers) {
	        // The stored value is sent as the entire Cookie header; with nothing stored, the
	        // header is an empty string.
	        String JSessionId = mCurrentConfig.getString(SESSION_COOKIE, "");

	        headers.put(COOKIE_KEY, JSessionId);
	    }

}
