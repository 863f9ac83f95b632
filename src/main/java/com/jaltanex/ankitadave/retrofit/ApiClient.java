package com.jaltanex.ankitadave.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server calls that read data. The server's address is the setting "api.base.url".
 */
public class ApiClient {
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");
    private static ApiInterface service;

    public static synchronized ApiInterface get() {
        if (service == null) {
            service = build(BASE_URL).create(ApiInterface.class);
        }
        return service;
    }

    static Retrofit build(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
