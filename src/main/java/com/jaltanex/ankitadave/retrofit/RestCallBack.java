/*
 * Subclasses implement two callbacks in place of Retrofit's. The error text comes from the error
 * body's first error_messages entry, then its message field, then the HTTP reason phrase.
 */
package com.jaltanex.ankitadave.retrofit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits Retrofit's answer into a 2xx response and a failure with the HTTP status (0 when the
 * server was not reached) and a message the user can read.
 */
public abstract class RestCallBack<T> implements Callback<T> {

    public abstract void onResponseSuccess(Response<T> response);

    public abstract void onResponseFailure(int statusCode, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponseSuccess(response);
        } else {
            onResponseFailure(response.code(), errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Any thrown error, including one from reading a 2xx body, arrives here and is reported
        // with status 0 and this fixed text.
        onResponseFailure(0, "Could not reach the server, please try again.");
    }

    /**
     * Example: an error body whose error_messages holds two entries gives the first; one with only
     * message gives that; a non-JSON body throws, is logged, and falls back to response.message().
     */
    private String errorMessage(Response<T> response) {
        try {
            JSONObject body = new JSONObject(response.errorBody().string());
            // An empty array is skipped so the message field can still be used.
            if (body.optJSONArray("error_messages") != null && body.getJSONArray("error_messages").length() > 0) {
                return body.getJSONArray("error_messages").getString(0);
            }
            if (body.has("message")) {
                return body.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.message();
    }
}
