package com.jaltanex.ankitadave.retrofit;

/**
 * The app's server calls that change data. The server's address is the setting "api.base.url".
 */
public class PostApiClient {
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");
    private static PostApiInterface service;

    public static synchronized PostApiInterface get() {
        if (service == null) {
            service = ApiClient.build(BASE_URL).create(PostApiInterface.class);
        }
        return service;
    }
}
