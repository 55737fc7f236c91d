/*
 * Builds a Volley request whose body is multipart/form-data. Callers register text parameters and
 * file paths by name, and getBody turns them into one byte array when Volley asks for it. Text
 * parts come from the parameter map and file parts from the path map. All parts are framed with
 * the same Boundary instance that getBodyContentType reports, so the header and the body always
 * agree. Subclasses supply parseNetworkResponse, and the listener given to the constructor
 * receives the parsed result on delivery; the add and set methods return this so calls can be
 * chained before the request is queued.
 */
package com.galvaza.wisdom.base.volleyext.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.galvaza.wisdom.base.volleyext.multipart.mime.Boundary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class MultiPartRequestExt<T> extends Request<T> {

	/**
	 * 默认连接超时时间
	 */
	public static final int TIMEOUT_MS = 20 * 1000;
	/**
	 * 默认http协议编码
	 */
	private static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * 默认参数类型定义
	 */
	private static final String DEFAULT_PARAM_CONTENT_TYPE = "text/plain";

	/**
	 * Receives the parsed result in deliverResponse; the error listener is handed to the
	 * superclass instead.
	 */
	private Response.Listener<T> mListener;
	/* To hold the parameters */
	private Map<String, MultiPartParam> mMultipartParams = null;
	/* To hold the files to upload */
	private Map<String, String> mFileUploads = null;
	/**
	 * One boundary per request, created with the object and never replaced, so getBodyContentType
	 * and getBody see the same value on every call.
	 */
	private final Boundary mBoundary = new Boundary();

	public MultiPartRequestExt(int method, String url,
			Response.Listener<T> listener, Response.ErrorListener errorlistener) {
		super(method, url, errorlistener);
		mListener = listener;
		// Both maps start empty, so getBody can walk the text parameters without a null check.
		mMultipartParams = new HashMap<String, MultiPartParam>();
		mFileUploads = new HashMap<String, String>();
	}

	/**
	 * 
	 * <br>
	 * 功能详细描述：添加文本类型参数
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public MultiPartRequestExt<T> addMultipartParam(String name,
			String contentType, String value) {
		// A later call with the same name replaces the earlier part rather than adding a second
		// one.
		mMultipartParams.put(name, new MultiPartParam(contentType, value));
		return this;
	}

	/**
	 * 
	 * <br>
	 * 功能详细描述：添加文件类型参数
	 * 
	 * @param name
	 *            <br>
	 *            参数名
	 * @param filePath
	 *            <br>
	 *            filePath
	 * @return
	 */
	public MultiPartRequestExt<T> addFile(String name, String filePath) {
		// Only the path is stored here; the file is opened and read when getBody runs, so a
		// missing file shows up then, not now.
		mFileUploads.put(name, filePath);
		return this;
	}

	/**
	 * 
	 * <br>
	 * 功能详细描述：设置文本类型参数(默认参数类型)
	 * 
	 * @param params
	 * @return
	 */
	public MultiPartRequestExt<T> setMultipartParams(Map<String, String> params) {
		// A null map is ignored. Entries are added to parameters set earlier rather than replacing
		// them, each typed text/plain, and an existing name is overwritten.
		if (params != null) {
			for(String key : params.keySet()){
				mMultipartParams.put(key,
						new MultiPartParam(DEFAULT_PARAM_CONTENT_TYPE, params.get(key)));
			}
		}
		return this;
	}

	/**
	 * 
	 * <br>
	 * 功能详细描述：设置文件类型参数
	 * 
	 * @param mFileUploads
	 * @return
	 */
	public MultiPartRequestExt<T> setFileUploads(Map<String, String> mFileUploads) {
		// Replaces the whole map with the caller's, dropping files added earlier by addFile; a
		// null map means no file parts, which getBody checks for.
		this.mFileUploads = mFileUploads;
		return this;
	}
	

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/**
	 * One text part: its value is written verbatim, and its content type is followed by the utf-8
	 * charset in the part header.
	 */
	public static final class MultiPartParam {
		public String contentType;
		public String value;

		public MultiPartParam(String contentType, String value) {
			this.contentType = contentType;
			this.value = value;
		}
	}

	public Map<String, MultiPartParam> getMultipartParams() {
		return mMultipartParams;
	}

	public Map<String, String> getFilesToUpload() {
		return mFileUploads;
	}

	public String getProtocolCharset() {
		return PROTOCOL_CHARSET;
	}

	@Override
	public String getBodyContentType() {
		// For a boundary B this yields multipart/form-data; boundary=B, the same B that opens each
		// part in getBody.
		return "multipart/form-data; boundary=" + mBoundary.getBoundary();
	}

	/**
	 * The multipart body: a part per text parameter, then a part per file (part name = map key,
	 * content read from the path).
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		// Example with boundary B and one text parameter a=x: --B, Content-Disposition: form-data;
		// name="a", Content-Type: text/plain; charset=utf-8, an empty line, then x, each line
		// ended by CRLF.
		String delimiter = "--" + mBoundary.getBoundary() + "\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Entries come out in HashMap order, not in the order they were added.
			for (Map.Entry<String, MultiPartParam> e : mMultipartParams.entrySet()) {
				out.write((delimiter + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
						+ "Content-Type: " + e.getValue().contentType + "; charset=" + getProtocolCharset()
						+ "\r\n\r\n" + e.getValue().value + "\r\n").getBytes(getProtocolCharset()));
			}
			if (mFileUploads != null) {
				for (Map.Entry<String, String> e : mFileUploads.entrySet()) {
					// Only the last path segment is sent as the filename, and the part is always
					// typed application/octet-stream whatever the file holds.
					File file = new File(e.getValue());
					out.write((delimiter + "Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(getProtocolCharset()));
					// Copied in 8192-byte chunks until read returns -1; a missing or unreadable
					// file throws an IOException here.
					FileInputStream in = new FileInputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.write("\r\n".getBytes(getProtocolCharset()));
				}
			}
			// The closing delimiter with trailing -- ends the body and is written even when there
			// are no parts.
			out.write(("--" + mBoundary.getBoundary() + "--\r\n").getBytes(getProtocolCharset()));
		} catch (IOException e) {
			// Reaches the error listener through the network dispatcher.
			throw new RuntimeException(e);
		}
		// The whole body, file contents included, is held in memory as one array.
		return out.toByteArray();
	}

}
