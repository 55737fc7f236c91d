/*
 * Tests GsonRequest without a network, by calling parseNetworkResponse on a hand-built
 * NetworkResponse and by reading the body the request would send. A well-formed JSON body maps
 * onto Reply, a truncated one yields a ParseError, and params are form-url-encoded in UTF-8.
 */
package com.galvaza.wisdom.base.volleyext.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    static class Reply {
        String code;
        String msg;
    }

    /**
     * Declares UTF-8 so the Chinese text in the test bodies decodes correctly.
     */
    private final Map<String, String> utf8 = Collections.singletonMap("Content-Type", "application/json;charset=UTF-8");

    private Response<Reply> parse(String body) {
        // Method 1 is Volley's POST. Params and both listeners are null because only parsing is
        // exercised.
        return new GsonRequest<Reply>(1, "http://127.0.0.1/x", Reply.class, null, null, null)
                .parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8), utf8));
    }

    @Test
    public void goodBodyParsesIntoTheClass() {
        Response<Reply> response = parse("{\"code\":\"1\",\"msg\":\"发布成功\"}");
        assertEquals("1", response.result.code);
        assertEquals("发布成功", response.result.msg);
    }

    @Test
    public void malformedBodyGivesParseError() {
        assertTrue(parse("{\"code\":[1,").error instanceof ParseError);
    }

    @Test
    public void paramsAreTheFormEncodedBody() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", "你好");
        GsonRequest<Reply> request = new GsonRequest<Reply>(1, "http://127.0.0.1/x", Reply.class, params, null, null);
        // 你好 becomes six UTF-8 bytes, each percent-escaped, and every key=value pair ends with
        // "&", including the last.
        assertEquals("content=%E4%BD%A0%E5%A5%BD&", new String(request.getBody(), StandardCharsets.UTF_8));
        assertTrue(request.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
    }
}
