package com.valmelor.sdk.internal.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口，持有唯一的 Retrofit 实例。
 */
public final class RetrofitX {

    private static final String BASE_URL = "https://api.sdk-vendor.example/";

    /**
     * Built on first use of {@link #service()}.
     */
    private static final class Holder {
        static final ApiService SERVICE = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Async callbacks run on the main thread, as Retrofit does by default on Android;
                // set explicitly so a plain JVM host behaves the same.
                .callbackExecutor(new MainThreadExecutor())
                .build()
                .create(ApiService.class);
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * 获取接口服务
     */
    public static ApiService service() {
        return Holder.SERVICE;
    }

    private RetrofitX() {
    }
}
