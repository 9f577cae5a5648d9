/*
 * Retrofit interface that reads the cart's rows and deletes one row by its id.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CartApi {
    @GET("api/cart")
    Call<ApiResponse.CartListResponse> getCart();

    @DELETE("api/cart/{id}")
    Call<Map<String, Object>> deleteItem(@Path("id") int id);
}
