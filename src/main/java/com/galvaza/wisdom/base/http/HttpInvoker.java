/*
 * Builds a POST body in memory, either URL-encoded form text or a multipart body, and hands it
 * with its content type to send. send makes the single request, fixes the body length up front,
 * checks the status class and reads the whole response into memory. It decodes the response with
 * the charset named in the response's Content-Type. IOExceptions from building or sending are
 * wrapped by invokeException, which keeps the original as the cause.
 */
package com.galvaza.wisdom.base.http;

import android.content.Context;

import com.galvaza.wisdom.base.exception.MyInvokeException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 同步 HTTP 调用（HttpURLConnection），须在后台线程调用。Both calls POST and return the response
 * body as text; a connection failure or a non-2xx status throws MyInvokeException.
 */
public class HttpInvoker {

    /**
     * Applies separately to connecting and to each blocking read, in milliseconds, so a slow reply
     * can take longer than 30 s in total.
     */
    private static final int TIMEOUT = 30000;
    private static final String CRLF = "\r\n";

    /**
     * 表单提交（application/x-www-form-urlencoded, UTF-8）
     */
    public static String post(Context context, String url, Map<String, String> params)
            throws MyInvokeException {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are encoded as UTF-8, with a space becoming +; for example {"q":
                // "a b", "n": "1"} gives q=a+b&n=1, joined in the map's iteration order.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return send(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is an IOException, so it is wrapped like any other;
            // UTF-8 is required on every Java platform.
            throw invokeException(e);
        }
    }

    /**
     * multipart/form-data 提交：每个参数一个 text/plain (utf-8) 部分，每个文件一个以 map 的 key 命名的部分。
     */
    public static String postWithFilesUsingURLConnection(Context context, String url,
            List<NameValuePair> params, Map<String, File> files) throws MyInvokeException {
        // A random UUID boundary is very unlikely to appear inside a part, so the parts are
        // written without escaping.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (NameValuePair p : params) {
                // Each text part is a boundary line, headers, a blank line, the value and CRLF;
                // the CRLF before the next boundary line belongs to the delimiter, not to the
                // value.
                write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + p.getName() + "\""
                        + CRLF + "Content-Type: text/plain; charset=utf-8" + CRLF + CRLF + p.getValue() + CRLF);
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // The type is guessed from the file extension; for example photo.png gives
                // image/png, and an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + CRLF + "Content-Type: "
                        + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
                // Each file is copied whole into memory, so memory use grows with the total size
                // of the files.
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, body);
                }
                write(body, CRLF);
            }
            // The closing delimiter is the boundary with two trailing hyphens.
            write(body, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            throw invokeException(e);
        }
        // send runs outside the try above, so its MyInvokeException passes straight to the caller.
        return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static String send(String url, String contentType, byte[] body) throws MyInvokeException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // Sends a Content-Length header and streams the body without the connection buffering
            // it again.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Integer division maps 200 through 299 to 2; any other code, such as 404 or 500,
            // throws with the code and url in the message.
            if (code / 100 != 2) {
                throw new MyInvokeException("HTTP " + code + ": " + url);
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, result);
            }
            // With no charset in the header, such as "text/html", the body is read as UTF-8; an
            // unknown charset name throws UnsupportedEncodingException, which is wrapped like
            // other IOExceptions.
            return result.toString(charset(conn.getContentType()));
        } catch (IOException e) {
            throw invokeException(e);
        } finally {
            if (conn != null) {
                // Runs on every path, including the throw for a bad HTTP status.
                conn.disconnect();
            }
        }
    }

    /** The charset of a Content-Type header, UTF-8 if it names none. */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    // Drops the 8 characters of "charset=" and any quotes; for example text/plain;
                    // charset="utf-8" gives utf-8.
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * The message is the IOException's toString, which is its class name plus message, and the
     * original becomes the cause for stack traces.
     */
    private static MyInvokeException invokeException(IOException e) {
        MyInvokeException ex = new MyInvokeException(e.toString());
        ex.initCause(e);
        return ex;
    }
}
