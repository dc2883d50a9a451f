/*
 * Declares Retrofit POST calls that fetch an ad configuration and ad promotions, each returning
 * the raw response body for the caller to parse.
 */
package com.lannevel.adx.sdk.base.helper;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.Call;

import java.util.Map;

public interface AdInterface {

    /**
     * Sends a POST with no body or parameters; the absolute URL overrides any base URL set on
     * Retrofit.
     */
    @POST(value = "https://conf.adserver.example/appclient/adcontrol")
    Call<ResponseBody> getAdConfig();

    /**
     * Each promotion call sends the given body and adds every map entry as a query parameter; the
     * four differ only in host and path.
     */
    @POST(value = "https://xad.adserver.example/")
    Call<ResponseBody> getAdPromotion(@Body RequestBody body, @QueryMap Map<String, String> params);

    @POST(value = "https://ads.adserver.example/")
    Call<ResponseBody> getAdPromotionDebug(@Body RequestBody body, @QueryMap Map<String, String> params);

    @POST(value = "https://xad.adserver.example/my_resources")
    Call<ResponseBody> getAdPromotionDemo(@Body RequestBody body, @QueryMap Map<String, String> params);

    @POST(value = "https://ads.adserver.example/my_resources")
    Call<ResponseBody> getAdPromotionDemoDebug(@Body RequestBody body, @QueryMap Map<String, String> params);
}
