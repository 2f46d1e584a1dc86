package com.library.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务器地址、会话与 Retrofit 配置
 */
public class Http {
    /** 服务器地址（以 / 结尾），由 MyApplication 从资源 base_url 设置 */
    public static String baseUrl;
    /** 会话，RequestHeaderInterceptor 以 sessionId 请求头发送 */
    public static String sessionId;

    public static <T> T create(Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestHeaderInterceptor()).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // 回调在主线程 (Retrofit 只在 Dalvik 上自己这样做)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(service);
    }
}
