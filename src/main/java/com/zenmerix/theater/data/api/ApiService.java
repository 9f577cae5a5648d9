/*
 * Retrofit interface for the video list, the user's orders with their confirm, delete and
 * logistics actions, and the app version check. ApiClient.getService() supplies its proxy.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.UpdateInfo;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * page and per_page select a slice. Retrofit leaves a null category or keyword out of the URL,
     * so null means no filter.
     */
    @GET("api/videos")
    Call<ApiResponse.VideoListResponse> listVideos(@Query("page") int page, @Query("per_page") int perPage,
            @Query("category") String category, @Query("keyword") String keyword);

    @GET("api/orders")
    Call<ApiResponse.OrderListResponse> getMyOrders();

    /** Confirms receipt of a shipped order. */
    @POST("api/orders/{id}/confirm")
    Call<ApiResponse.OrderDetailResponse> confirmReceipt(@Path("id") int id);

    /** Deletes (cancels or hides) the order. */
    @DELETE("api/orders/{id}")
    Call<ApiResponse.OrderDetailResponse> deleteOrder(@Path("id") int id);

    @GET("api/orders/{id}/logistics")
    Call<ApiResponse.LogisticsResponse> getLogistics(@Path("id") int id);

    /**
     * Sends the installed version code, and the reply is parsed as UpdateInfo.
     */
    @GET("api/app/version")
    Call<UpdateInfo> checkUpdate(@Query("version_code") int versionCode);
}
