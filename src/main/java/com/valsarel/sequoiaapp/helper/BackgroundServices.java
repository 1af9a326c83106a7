/*
 * Sends GET or form-encoded POST requests on the client from BaseRetrofit.httpClient. Call and
 * CallPost build the Request, and send enqueues it so the caller never blocks. Both OkHttp
 * callbacks go through deliver, which posts doTask to the main looper so the action may touch
 * views. A non-2xx status or a missing body reaches the action the same way a network error does.
 */
package com.valsarel.sequoiaapp.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valsarel.sequoiaapp.other.BaseRetrofit;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP calls to full URLs. The reply body goes to PostAction.doTask(String) on the main
 * thread, or "" when the request failed.
 */
public class BackgroundServices {

    private static BackgroundServices mInstance;
    /**
     * Bound to the main looper once, so deliver works from whichever OkHttp worker thread calls
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BackgroundServices() {
    }

    /**
     * Lazily creates the single instance; synchronized so that two threads cannot each create one.
     */
    public static synchronized BackgroundServices getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BackgroundServices();
        }
        return mInstance;
    }

    public void Call(PostAction action, String url) {
        send(action, new Request.Builder().url(url).get().build());
    }

    public void CallPost(PostAction action, String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // FormBody rejects null values, so a null map value is sent as an empty field; for
            // example, {note=null} posts note= with nothing after it.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        send(action, new Request.Builder().url(url).post(form.build()).build());
    }

    private void send(final PostAction action, Request request) {
        BaseRetrofit.httpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(action, "");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // string() reads the whole body into memory. For an error status, the body is
                // dropped rather than passed on.
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : "";
                // Closed explicitly so the connection is released, including when the body was
                // never read.
                response.close();
                deliver(action, body);
            }
        });
    }

    private void deliver(final PostAction action, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                action.doTask(body);
            }
        });
    }
}
