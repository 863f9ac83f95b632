package com.jaltanex.ankitadave.retrofit;

import com.jaltanex.ankitadave.models.Login;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("artists/{artistId}/config")
    Call<Login> getConfig(@Path("artistId") String artistId, @Query("platform") String platform, @Header("version") String version);
}
