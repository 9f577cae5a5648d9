/*
 * Retrofit interface for the paged product list, one product's detail and the category list.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductApi {
    /**
     * categoryId is boxed, and a null value, like a null keyword, drops that parameter so the list
     * comes back unfiltered.
     */
    @GET("api/products")
    Call<ApiResponse.ProductListResponse> getProducts(@Query("page") int page, @Query("per_page") int perPage,
            @Query("category_id") Integer categoryId, @Query("keyword") String keyword);

    @GET("api/products/{id}")
    Call<ApiResponse.ProductDetailResponse> getProduct(@Path("id") int id);

    @GET("api/categories")
    Call<ApiResponse.CategoryListResponse> getCategories();
}
