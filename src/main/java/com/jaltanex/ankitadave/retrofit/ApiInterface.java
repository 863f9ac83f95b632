/*
 * Declares the read endpoints as Retrofit calls, most scoped to an artist through the artistId
 * path segment, with the platform as a query value and the app version as a header. The methods
 * only describe requests; ApiClient.get supplies the implementation, and callers enqueue the
 * returned Call, usually with a RestCallBack.
 */
package com.jaltanex.ankitadave.retrofit;

import com.jaltanex.ankitadave.models.AskPojo;
import com.jaltanex.ankitadave.models.CommentList;
import com.jaltanex.ankitadave.models.HomeModel;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.MenuBucket;
import com.jaltanex.ankitadave.models.Notification;
import com.jaltanex.ankitadave.models.TopFanBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("artists/{artistId}/config")
    Call<Login> getConfig(@Path("artistId") String artistId, @Query("platform") String platform, @Header("version") String version);

    /**
     * Pages a bucket's contents: page and perPage become query values, and the age header carries
     * the rating the caller passes.
     */
    @GET("artists/{artistId}/contents")
    Call<MenuBucket> getBucketContentsV1(@Header("age") String ageRate, @Path("artistId") String artistId, @Query("platform") String platform,
                                         @Query("bucket_id") String bucketId, @Query("page") int page, @Query("per_page") int perPage, @Header("version") String version);

    @GET("artists/{artistId}/buckets")
    Call<MenuBucket> getBuckets(@Path("artistId") String artistId, @Query("platform") String platform, @Header("version") String version);

    @GET("artists/{artistId}/home")
    Call<MenuBucket> getHomePage(@Header("age") String ageRate, @Path("artistId") String artistId, @Query("platform") String platform, @Header("version") String version);

    /**
     * Uses the contents path with the content id appended, returning a single item; path values
     * are matched by name, so contentId coming before artistId in the parameter list does not
     * matter.
     */
    @GET("artists/{artistId}/contents/{contentId}")
    Call<Notification> getNotificationDetailV1(@Path("contentId") String contentId, @Path("artistId") String artistId, @Query("platform") String platform, @Header("version") String version);

    /**
     * Hits the same endpoint as getBucketContentsV1 but filters by parent_id instead of paging.
     */
    @GET("artists/{artistId}/contents")
    Call<MenuBucket> getAlbumContents(@Header("age") String ageRate, @Path("artistId") String artistId, @Query("platform") String platform,
                                      @Query("bucket_id") String bucketId, @Query("parent_id") String parentId, @Header("version") String version);

    /**
     * Sends no platform query, unlike the other artist endpoints here.
     */
    @GET("artists/{artistId}/contents/{contentId}/comments")
    Call<CommentList> getComments(@Path("artistId") String artistId, @Path("contentId") String contentId, @Query("page") int page, @Header("version") String version);

    @GET("artists/{artistId}/leaderboard")
    Call<TopFanBean> getFansClassification(@Path("artistId") String artistId, @Query("platform") String platform, @Header("version") String version);

    @GET("artists/{artistId}/questions")
    Call<AskPojo> getQandAList(@Path("artistId") String artistId, @Query("platform") String platform, @Query("page") int page, @Header("version") String version);

    /**
     * Takes an explicit token; a non-null value means the client's interceptor leaves the header
     * as given.
     */
    @POST("videocalls/feedback")
    Call<HomeModel> postVcFeedback(@Header("Authorization") String token, @Body HashMap<String, String> params, @Header("version") String version);
}
