package com.jaltanex.ankitadave.retrofit;

import com.jaltanex.ankitadave.models.Likes;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.coinpackages.Coins;
import com.jaltanex.ankitadave.models.coinpackages.InAppOrderStatus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PostApiInterface {

    @POST("customers/login")
    Call<Login> login(@Body Map<String, String> params, @Header("version") String version);

    @POST("customers/register")
    Call<Login> createNewUser(@Body Map<String, String> params, @Header("version") String version);

    @POST("customers/forgot-password")
    Call<Likes> forgotPassword(@Body Map<String, String> params, @Header("version") String version);

    @POST("customers/profile")
    Call<Login> updateProfile(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("customers/device-token")
    Call<Likes> updateDeviceToken(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @GET("customers/coinsxp")
    Call<Coins> getCoinsXp(@Header("Authorization") String token, @Header("version") String version);

    @POST("packages/verify-purchase")
    Call<InAppOrderStatus> purchaseInAppPackage(@Header("Authorization") String token, @Body Map<String, Object> params, @Header("version") String version);
}
