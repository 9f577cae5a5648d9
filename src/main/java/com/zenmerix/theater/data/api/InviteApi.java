package com.zenmerix.theater.data.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Gson reads numbers in these untyped maps as Double, so 5 arrives as 5.0.
 */
public interface InviteApi {
    @GET("api/invite")
    Call<Map<String, Object>> getInviteInfo();

    @POST("api/invite/claim")
    Call<Map<String, Object>> claimReward(@Body Map<String, Object> body);
}
