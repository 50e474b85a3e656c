/*
 * Base callback for OkhttpUtil. onSeccess parses the response on the HTTP thread through
 * onParseResponse, then posts the result to onResponse on the main thread. onError posts failures
 * to onFailure on the main thread as well. If parsing throws an IOException, the call goes to
 * onFailure and onResponse is never called.
 */
package com.zallavo.controller.Http.Okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkhttpUtil 的回调: 回复在后台线程解析, 结果交给主线程的 onFailure / onResponse
 */
public abstract class CallBackUtil<T> {

    /**
     * 在请求线程把回复转成结果
     */
    public abstract T onParseResponse(Call call, Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    void onError(final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    /**
     * Parsing runs here synchronously, not inside the posted Runnable, because OkhttpUtil closes
     * the response as soon as this method returns.
     */
    void onSeccess(Call call, Response response) {
        final T result;
        try {
            result = onParseResponse(call, response);
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    /**
     * 回复为文本
     */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        public String onParseResponse(Call call, Response response) throws IOException {
            // Reads the whole body as one string; the body can be consumed only once.
            return response.body().string();
        }
    }
}
