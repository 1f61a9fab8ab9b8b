/*
 * Sends asynchronous GET and JSON POST requests through one shared static OkHttpClient. That
 * client does not follow redirects and uses 10-second connect and read timeouts. The HttpCallback
 * overloads wrap the caller's callback so that non-2xx responses and body read errors arrive at
 * onFailure and successful bodies arrive as a string. The Callback overloads pass OkHttp's
 * callback straight through. enableLog swaps in a client built with or without logInterceptor,
 * which logs the request line, headers and body, then the status, elapsed time and the start of
 * the response body.
 */
package com.zl.commom.http;

import com.zl.commom.utils.MyLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 基于 OkHttp 的轻量级网络请求工具
 * 支持 GET 和 POST JSON 请求 可选日志调试
 */
public class HttpManager {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    // 是否启用日志（调试模式）
    private static volatile boolean enableLog = false;
    /**
     * Replaces the whole client: calls already enqueued finish on the old one, and every request
     * made afterwards uses the new one.
     */
    public static void enableLog(boolean enable) {
        enableLog = enable;
        client = createClient(enable);
    }
    private static final Interceptor logInterceptor = chain -> {
        Request request = chain.request();
        long startTime = System.currentTimeMillis();
        // Set just before chain.proceed, so the catch can tell a failure in request logging from a
        // failure of the call itself.
        boolean sent = false;
        Response response = null;

        try {
            // === 请求日志 ===
            String url = request.url().toString();
            String method = request.method();
            String headers = request.headers().toString();
            String body = null;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                // The body is copied into a separate Buffer so it can be logged while the request
                // keeps its own body for sending.
                requestBody.writeTo(buffer);
                body = buffer.readUtf8();
                // 截断过长的 body（避免日志爆炸）
                if (body.length() > 512) {
                    body = body.substring(0, 512) + "...";
                }
            }

            MyLog.d("HTTP Request: " + method + " " + url +
                    "\nheaders:\n" + headers +
                    "\nbody:\n" + (body != null ? body : "null"));

            //执行请求
            sent = true;
            response = chain.proceed(request);

            long endTime = System.currentTimeMillis();
            // === 响应日志 ===
            String responseBody = null;
            if (response.body() != null) {
                // Note: body.string() consumes the body, so use peekBody to preserve the response
                responseBody = response.peekBody(512L).string(); // read max 512 bytes
            }

            // Elapsed time runs from before the request was logged until proceed returned, so it
            // includes copying the request body but not the response peek.
            String logMsg = "HTTP Response: " + method + " " + url +
                    " code=" + response.code() +
                    " (" + (endTime - startTime) + "ms)" +
                    "\nbody:\n" + (responseBody != null ? responseBody : "null");

            MyLog.d(logMsg);
            return response;

        } catch (Exception e) {
            MyLog.e("HTTP Interceptor error: " + e.getMessage());
            e.printStackTrace();
            // 如果拦截器自身出错，仍尝试继续请求; a request already sent is not sent again
            if (response != null) {
                return response;
            }
            // proceed itself failed while response was still null, so the error is rethrown rather
            // than sending the request a second time.
            if (sent) {
                throw e;
            }
            // Reached only when logging failed before proceed, so the request is sent once,
            // without its log line.
            return chain.proceed(chain.request());
        }
    };

    // OkHttp 客户端（可选日志拦截器）
    private static volatile OkHttpClient client = createClient(enableLog);

    /**
     * Because redirects are off, a 3xx response comes back as is; through wrapCallback it becomes
     * a failure, since isSuccessful accepts only 200–299.
     */
    private static OkHttpClient createClient(boolean enableLogging) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(false)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        if (enableLogging) {
            builder.addInterceptor(logInterceptor);
        }
        return builder.build();
    }

    public interface HttpCallback {
        void onSuccess(String response);
        void onFailure(Exception e);
    }
    //普通Get
    public static void get(String url, HttpCallback callback) {
        get(url, null, callback);
    }

    //拼接请求头+普通回调接口
    public static void get(String url, Map<String, String> headers, HttpCallback callback) {
        get(url, headers, wrapCallback(callback));
    }

    //OKHttp客户端为HttpManager中的 client
    public static void get(String url, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        //如果这个请求中有请求头，添加请求头
        if (headers != null) {
            // Each map entry becomes one header; a null map adds none.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not the
        // Android main thread, so any UI work inside it must be posted.
        client.newCall(request).enqueue(callback);
    }

    public static void postJson(String url, String json, HttpCallback callback) {
        postJson(url, json, null, callback);
    }

    public static void postJson(String url, String json, Map<String, String> headers, HttpCallback callback) {
        postJson(url, json, headers, wrapCallback(callback));
    }

    public static void postJson(String url, String json, Map<String, String> headers, Callback callback) {
        // The string is sent as given, with the utf-8 JSON media type; it is not checked to be
        // valid JSON.
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Adapts OkHttp's Callback to HttpCallback; IOExceptions from the transport are passed to
     * onFailure unchanged.
     */
    private static Callback wrapCallback(HttpCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // For example, a 404 with message "Not Found" reaches onFailure as
                        // IOException "HTTP 404: Not Found", and the body is never read.
                        callback.onFailure(new IOException("HTTP " + response.code() + ": " + response.message()));
                        return;
                    }
                    // string() reads the whole body into memory; a response with no body is
                    // delivered to onSuccess as "".
                    String responseBody = response.body() != null ? response.body().string() : "";
                    callback.onSuccess(responseBody);
                } catch (Exception e) {
                    // 确保即使 body 读取失败也能回调
                    callback.onFailure(e);
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for non-2xx codes.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        };
    }
}
