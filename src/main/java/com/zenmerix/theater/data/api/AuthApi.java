/*
 * Retrofit interface for login, registration, and reading or updating the signed-in profile. All
 * four take or return string maps and are answered as an AuthResponse carrying a token and a user.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface AuthApi {
    @POST("api/auth/login")
    Call<ApiResponse.AuthResponse> login(@Body Map<String, String> body);

    @POST("api/auth/register")
    Call<ApiResponse.AuthResponse> register(@Body Map<String, String> body);

    @GET("api/auth/me")
    Call<ApiResponse.AuthResponse> getProfile();

    @PUT("api/auth/me")
    Call<ApiResponse.AuthResponse> updateProfile(@Body Map<String, String> body);
}
