/*
 * Declares the account, wallet, content, support and video call endpoints as Retrofit calls. Most
 * take the user token as an explicit Authorization header and the app version as a header;
 * Retrofit omits a header whose value is null, so the client interceptor can then add the stored
 * token. Map bodies are turned into JSON objects by Gson, so their keys are the server's field
 * names. The service comes from PostApiClient.get, and calls are usually enqueued with a
 * RestCallBack.
 */
package com.jaltanex.ankitadave.retrofit;

import com.jaltanex.ankitadave.models.Comment;
import com.jaltanex.ankitadave.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.ankitadave.models.HelpSupport.CaptureConfigData;
import com.jaltanex.ankitadave.models.HelpSupport.HelpSupport;
import com.jaltanex.ankitadave.models.HomePageResponse;
import com.jaltanex.ankitadave.models.Likes;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.LoginModel;
import com.jaltanex.ankitadave.models.LoginResponse;
import com.jaltanex.ankitadave.models.PrivateCallListModel;
import com.jaltanex.ankitadave.models.RequestPrivateCallModel;
import com.jaltanex.ankitadave.models.VideoCallSlotsResponse;
import com.jaltanex.ankitadave.models.agoramodel.AgoraMain;
import com.jaltanex.ankitadave.models.coinpackages.CoinPackages;
import com.jaltanex.ankitadave.models.coinpackages.Coins;
import com.jaltanex.ankitadave.models.coinpackages.WalletHistory;
import com.jaltanex.ankitadave.models.coinpackages.InAppOrderStatus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PostApiInterface {

    /**
     * Sends credentials with no token parameter; the interceptor still adds the stored token if
     * one is set.
     */
    @POST("customers/login")
    Call<Login> login(@Body Map<String, String> params, @Header("version") String version);

    @POST("customers/register")
    Call<Login> createNewUser(@Body Map<String, String> params, @Header("version") String version);

    /**
     * ForgetPasswordDialog calls this with a single email key and shows the returned message to
     * the user.
     */
    @POST("customers/forgot-password")
    Call<Likes> forgotPassword(@Body Map<String, String> params, @Header("version") String version);

    @POST("customers/profile")
    Call<Login> updateProfile(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("customers/device-token")
    Call<Likes> updateDeviceToken(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("customers/mobile/send-otp")
    Call<Likes> sendMobileOtp(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("customers/mobile/verify")
    Call<Likes> verifyMobileOtp(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    /**
     * Sends no body, only the token and version headers.
     */
    @POST("customers/email/send-verification")
    Call<Likes> sendEmailVerification(@Header("Authorization") String token, @Header("version") String version);

    @POST("customers/deactivate")
    Call<Likes> deactivateAccount(@Header("Authorization") String token, @Header("version") String version);

    /**
     * CustomerUtil reads data.coins from this response to refresh the stored wallet balance.
     */
    @GET("customers/coinsxp")
    Call<Coins> getCoinsXp(@Header("Authorization") String token, @Header("version") String version);

    /**
     * Lists coin packages with no token parameter of its own.
     */
    @GET("packages")
    Call<CoinPackages> getCoinPackages(@Header("version") String version);

    /**
     * Wallet history is paged and filtered by the type query value.
     */
    @GET("customers/history")
    Call<WalletHistory> getWalletHistory(@Header("Authorization") String token, @Query("type") String type, @Query("page") int page, @Header("version") String version);

    /**
     * Body values are Objects, so numbers and nested maps keep their JSON types instead of being
     * sent as strings.
     */
    @POST("packages/verify-purchase")
    Call<InAppOrderStatus> purchaseInAppPackage(@Header("Authorization") String token, @Body Map<String, Object> params, @Header("version") String version);

    /**
     * Returns a PurchaseResponse for the content named in the body map.
     */
    @POST("contents/purchase")
    Call<PurchaseResponse> purchaseContent(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("contents/comment")
    Call<Comment> postComment(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("contents/like")
    Call<Likes> likeContent(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("contents/view")
    Call<Likes> saveContentView(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("contents/report")
    Call<Likes> reportContent(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    /**
     * Neither the capture type list nor the ticket post takes a token, so only the interceptor's
     * stored token, if any, is sent.
     */
    @GET("support/capture-types")
    Call<CaptureConfigData> getCaptureType(@Header("version") String version);

    @POST("support/tickets")
    Call<HelpSupport> postHelpSupport(@Body Map<String, String> params, @Header("version") String version);

    @POST("questions")
    Call<Comment> postAskComment(@Header("Authorization") String token, @Body Map<String, String> params, @Header("version") String version);

    @POST("events/feedback")
    Call<HomePageResponse> postEventFeedBack(@Header("Authorization") String token, @Body HashMap<String, String> params, @Header("version") String version);

    @POST("feedback")
    Call<HomePageResponse> postGeneralFeedBack(@Header("Authorization") String token, @Body HashMap<String, String> params, @Header("version") String version);

    /**
     * Sends no version header; every other query value comes from the map, one query parameter per
     * entry.
     */
    @GET("artists/{artistId}/events/upcoming")
    Call<HomePageResponse> upcomingEventsV2(@Path("artistId") String artistId, @QueryMap HashMap<String, String> params);

    /**
     * Paged list of private call orders filtered by status, with no version header.
     */
    @GET("videocalls/orders")
    Call<PrivateCallListModel> getPrivateCallList(@Header("Authorization") String token, @Query("page") int page, @Query("status") String status);

    /**
     * Two methods share this path, one taking Object map values and the other String values, so
     * callers can pass whichever map they hold.
     */
    @GET("videocalls/requests")
    Call<LoginResponse> getVcRequestList(@Header("Authorization") String token, @QueryMap Map<String, Object> params);

    @GET("videocalls/requests")
    Call<LoginResponse> getVideoCallEvents(@Header("Authorization") String token, @QueryMap HashMap<String, String> params);

    /**
     * Besides the token, the customer and artist ids go as query values, while the video id is a
     * path segment.
     */
    @GET("videocalls/{videoId}/keys")
    Call<AgoraMain> getDynamicKeys(@Header("Authorization") String token, @Path("videoId") String videoId, @Query("customer_id") String customerId,
                                   @Query("artist_id") String artistId, @Query("platform") String platform, @Header("version") String version);

    /**
     * The version header comes before the body here, unlike most methods; Retrofit goes by the
     * annotations, not by parameter position.
     */
    @POST("videocalls/joined")
    Call<LoginModel> customerJoinedVc(@Header("Authorization") String token, @Header("version") String version, @Body HashMap<String, String> params);

    @POST("videocalls/reschedule")
    Call<LoginModel> rescheduleVc(@Header("Authorization") String token, @Header("version") String version, @Body HashMap<String, String> params);

    /**
     * Takes no token or version header; every query value comes from the map.
     */
    @GET("videocalls/slots")
    Call<VideoCallSlotsResponse> getVideoCallSlots(@QueryMap Map<String, Object> params);

    /**
     * Body values are Objects so non-string fields keep their JSON types; no version header is
     * sent.
     */
    @POST("videocalls/request")
    Call<RequestPrivateCallModel> requestPrivateCall(@Header("Authorization") String token, @Body Map<String, Object> params);
}
