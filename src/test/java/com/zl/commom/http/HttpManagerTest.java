/*
 * Robolectric tests for HttpManager against a local MockWebServer: GET and JSON POST with custom
 * headers, a non-2xx status mapped to onFailure, and request logging switched on and off. Every
 * request goes through call, which blocks on a CompletableFuture so the asynchronous callbacks
 * become plain return values.
 */
package com.zl.commom.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zl.commom.utils.MyLog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private MockWebServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        url = server.url("/api").toString();
    }

    @After
    public void tearDown() throws Exception {
        // The logging switch is static, so it is turned off after every test to keep it from
        // reaching the next one.
        HttpManager.enableLog(false);
        server.shutdown();
    }

    /** Runs one request; gives the body on success, or "failure " and the message. */
    private static String call(Consumer<HttpManager.HttpCallback> request) throws Exception {
        // Both callbacks complete the same future; the 5-second get turns a callback that never
        // fires into a TimeoutException instead of a hung test.
        CompletableFuture<String> result = new CompletableFuture<>();
        request.accept(new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                result.complete(response);
            }

            @Override
            public void onFailure(Exception e) {
                // The "failure " prefix lets a test compare either outcome as one string.
                result.complete("failure " + e.getMessage());
            }
        });
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void getAndPostJsonReachTheServer() throws Exception {
        Map<String, String> headers = Collections.singletonMap("X-Token", "t1");
        // Responses are served in enqueue order: the GET gets "got" and the POST gets "posted".
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));

        assertEquals("got", call(cb -> HttpManager.get(url, headers, cb)));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("t1", request.getHeader("X-Token"));

        assertEquals("posted", call(cb -> HttpManager.postJson(url, "{\"a\":1}", headers, cb)));
        request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("t1", request.getHeader("X-Token"));
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        // startsWith, because the header may carry a charset after the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void non2xxStatusCallsOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // The expected text is the message of the exception passed to onFailure: the status code
        // and MockWebServer's default reason phrase for 404.
        assertEquals("failure HTTP 404: Client Error", call(cb -> HttpManager.postJson(url, "{}", cb)));
    }

    @Test
    public void enableLogTurnsRequestLoggingOnAndOff() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        HttpManager.enableLog(true);
        assertEquals("one", call(cb -> HttpManager.get(url, cb)));
        // Request logging goes through MyLog, so its lines are captured by ShadowLog under MyLog's
        // tag.
        assertTrue(ShadowLog.getLogsForTag(MyLog.TAG).stream().anyMatch(l -> l.msg.startsWith("HTTP Request: GET")));

        // Clearing captured logs first means the check below sees only output from the second
        // call.
        ShadowLog.clear();
        HttpManager.enableLog(false);
        assertEquals("two", call(cb -> HttpManager.get(url, cb)));
        assertFalse(ShadowLog.getLogsForTag(MyLog.TAG).stream().anyMatch(l -> l.msg.startsWith("HTTP")));
    }
}
