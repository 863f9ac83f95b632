/*
 * Fetches the user's coin figures with the given token and, on a 2xx answer carrying data, stores
 * the coin count as SingletonUserInfo's wallet balance; the callback runs on the main thread
 * through the client's executor.
 */
package com.jaltanex.ankitadave.utils;

import android.content.Context;

import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.coinpackages.Coins;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import retrofit2.Response;

public class CustomerUtil {

    /**
     * Refreshes the stored coin balance from the server.
     */
    public static void getUserStats(Context context, String token) {
        PostApiClient.get().getCoinsXp(token, "1.4.4").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                if (response.body() != null && response.body().data != null) {
                    SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                }
            }

            // Failures are dropped, leaving the stored balance unchanged.
            @Override
            public void onResponseFailure(int statusCode, String message) {
            }
        });
    }
}
