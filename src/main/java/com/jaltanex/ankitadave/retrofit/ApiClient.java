/*
 * Lazily builds one shared Retrofit service for the read endpoints, using the base address from a
 * system property or a default. Its build method, also used by PostApiClient, adds an OkHttp
 * interceptor that fills in the stored user token and delivers callbacks on the main thread.
 */
package com.jaltanex.ankitadave.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server calls that read data. The server's address is the setting "api.base.url".
 */
public class ApiClient {
    /**
     * Read from the system property when the class loads; get uses it only on its first call, so
     * changes after the service exists have no effect.
     */
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");
    private static ApiInterface service;

    /**
     * Synchronized so that concurrent first calls create the service only once.
     */
    public static synchronized ApiInterface get() {
        if (service == null) {
            service = build(BASE_URL).create(ApiInterface.class);
        }
        return service;
    }

    static Retrofit build(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        // Calls that name no user are made as the signed-in user, whose contents are unlocked.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String token = SingletonUserInfo.getInstance().getUserToken();
            // An Authorization header set by the caller wins; the stored token is added only when
            // none is set and the token is not empty.
            if (request.header("Authorization") == null && !token.isEmpty()) {
                request = request.newBuilder().header("Authorization", token).build();
            }
            return chain.proceed(request);
        }).build();
        // Posting callbacks through the main-thread handler lets RestCallBack subclasses update
        // views directly.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
