/*
 * Sends asynchronous POSTs through one shared OkHttpClient, either as a form built from a map or
 * as a JSON string, and reports the outcome to a CallBackUtil. request builds and enqueues the
 * call. A non-2xx status becomes an IOException failure, while a 2xx response is parsed through
 * onSeccess and then closed.
 */
package com.zallavo.controller.Http.Okhttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 平台 HTTP 接口的异步 POST (表单 / JSON)
 */
public class OkhttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by every request, with connect and read timeouts of 10 seconds each.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * 表单 POST
     */
    public static void okHttpPost(String url, HashMap<String, String> paramsMap, CallBackUtil callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // A null value is sent as an empty string instead of being passed to the builder;
                // a null map sends an empty form.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        request(url, builder.build(), callBack);
    }

    /**
     * JSON POST
     */
    public static void okHttpPostJson(String url, String jsonStr, CallBackUtil callBack) {
        request(url, RequestBody.create(JSON, jsonStr), callBack);
    }

    private static void request(String url, RequestBody body, final CallBackUtil callBack) {
        Request request;
        try {
            // A malformed or non-HTTP URL makes the builder throw. That error goes to onError with
            // a null Call, and nothing is sent.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            if (callBack != null) callBack.onError(null, e);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // With no callback, the response is still closed so its connection is released.
                if (callBack == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    callBack.onSeccess(call, response);
                } else {
                    // Any non-2xx status, such as 404, is reported as IOException "HTTP 404" and
                    // the body is never parsed.
                    callBack.onError(call, new IOException("HTTP " + response.code()));
                }
                // The response is closed only after onSeccess returns, which is why CallBackUtil
                // must parse synchronously.
                response.close();
            }
        });
    }
}
