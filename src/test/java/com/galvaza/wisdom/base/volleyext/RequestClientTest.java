/*
 * Drives RequestClient against a JDK HttpServer on an ephemeral port of 127.0.0.1. The handler
 * counts hits and captures the request body and Content-Type. It answers with a JSON Reply, with
 * the literal "null" for /null, or with status 500 for /error. Each test calls execute or
 * executeFileUpload, then waitFor pumps the main looper until the load-complete listener has
 * fired. The tests check the delivered Reply, the toasts or the dialogs. The no-network test shows
 * that connectivity is checked before any request leaves.
 */
package com.galvaza.wisdom.base.volleyext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {

    /**
     * The target type for the server's JSON body {"code":"1","msg":"成功"}.
     */
    static class Reply {
        String code;
        String msg;
    }

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * volatile because the server's handler thread writes these fields and the test thread reads
     * them after the callback.
     */
    private volatile String received;
    private volatile String receivedType;
    private RequestClient<Reply> client;
    /**
     * A one-element array so the listener lambda can store the reply it gets; it holds null after
     * an HTTP error.
     */
    private final Reply[] delivered = new Reply[1];
    private final AtomicInteger callbacks = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which url() then reads back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            in.transferTo(body);
            // ISO-8859-1 maps each byte to one char, so the multipart body, raw file bytes
            // included, can be searched as a string without decoding errors.
            received = body.toString("ISO-8859-1");
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            String path = exchange.getRequestURI().getPath();
            byte[] reply = (path.equals("/null") ? "null" : "{\"code\":\"1\",\"msg\":\"成功\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // /error still sends the JSON body, only with status 500, so the null callback comes
            // from the status and not from the body.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The client is built on a real, set-up Activity because it shows dialogs and toasts on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = new RequestClient<Reply>(activity);
        client.setOnLoadCompleteListener(reply -> {
            delivered[0] = reply;
            callbacks.incrementAndGet();
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, at most 10 s. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop runs work posted just as the condition became true, such as
        // a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noNetworkShowsToastAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and Wi-Fi are reported disconnected, which is the state in which the
            // client must toast and skip the request.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        client.execute(null, url("/good"), Reply.class, new HashMap<String, String>());
        // A fixed sleep rather than waitFor, since nothing should arrive; hits staying 0 proves no
        // request was sent.
        Thread.sleep(300);
        assertEquals("网络不可用，请检查你的网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, hits.get());
        assertEquals(0, callbacks.get());
    }

    @Test
    public void goodReplyReachesTheCallback() throws Exception {
        client.execute(null, url("/good"), Reply.class, new HashMap<String, String>());
        waitFor(() -> callbacks.get() > 0);
        assertEquals("成功", delivered[0].msg);
    }

    @Test
    public void aLoadingDialogCancelledByBackDoesNotHideTheNextOne() throws Exception {
        client.execute("正在登录...", url("/good"), Reply.class, new HashMap<String, String>());
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancels the first loading dialog as a back press would. The second execute must then
        // show a fresh dialog that stays visible, so the first cancellation must not dismiss the
        // later one.
        first.cancel();
        waitFor(() -> callbacks.get() > 0);
        client.execute("正在登录...", url("/good"), Reply.class, new HashMap<String, String>());
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nullReplyShowsToastWithoutCallback() throws Exception {
        client.execute(null, url("/null"), Reply.class, new HashMap<String, String>());
        // A body of "null" parses to no object, and the client must toast instead of calling the
        // listener.
        waitFor(() -> "网络访问异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络访问异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, callbacks.get());
    }

    @Test
    public void httpErrorCallsBackWithNull() throws Exception {
        client.execute(null, url("/error"), Reply.class, new HashMap<String, String>());
        waitFor(() -> callbacks.get() > 0);
        assertEquals(1, callbacks.get());
        // A 500 calls the listener exactly once, with null as its argument.
        assertNull(delivered[0]);
    }

    @Test
    public void fileUploadSendsFilesAndParams() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("AUDIO-BYTES-123".getBytes(StandardCharsets.US_ASCII));
        }
        Map<String, String> files = new HashMap<String, String>();
        files.put("audio", file.getPath());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "7");
        client.executeFileUpload(url("/upload"), null, Reply.class, files, params);
        waitFor(() -> callbacks.get() > 0);
        assertEquals("1", delivered[0].code);
        // Takes everything after "boundary=", e.g. "multipart/form-data; boundary=XYZ" gives
        // "XYZ".
        String boundary = receivedType.substring(receivedType.indexOf("boundary=") + 9);
        assertTrue(receivedType.startsWith("multipart/form-data; boundary="));
        // The body must open with the first "--boundary" line and end with the closing
        // "--boundary--" line.
        assertTrue(received.startsWith("--" + boundary + "\r\n") && received.endsWith("--" + boundary + "--\r\n"));
        assertTrue(received.contains("name=\"audio\"; filename=\"" + file.getName() + "\""));
        // The file's bytes appear verbatim between the blank line that ends the part headers and
        // the CRLF before the next boundary.
        assertTrue(received.contains("\r\n\r\nAUDIO-BYTES-123\r\n"));
        // Each plain param goes out as its own text/plain UTF-8 part named after its map key.
        assertTrue(received.contains("name=\"userId\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n7\r\n"));
    }
}
