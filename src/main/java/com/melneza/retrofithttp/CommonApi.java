/*
 * Declares one Retrofit endpoint that posts a request body to the share-info URL and returns the
 * raw reply body for the caller to parse.
 */
package com.melneza.retrofithttp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommonApi {

    /** The same endpoint as {@link ApiService#getShareInfo}. */
    @POST("https://api.mall.example:/v1/game/share_info")
    Call<ResponseBody> getShareInfo(@Body RequestBody body);
}
