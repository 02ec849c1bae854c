/*
 * Sends an asynchronous OkHttp GET and hands the response or failure to the caller's callback.
 */
package com.xc.middleware.kit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpKit {

    public static void nonSyncGet(String url, Callback callback) {
        // 构建HttpClient

        OkHttpClient client = new OkHttpClient();

        // 构建 HttpGet

        Request request = new Request.Builder().url(url).build();

        // 得到服务返回

        Call call = client.newCall(request);
        call.enqueue(callback);
    }
}
