/*
 * Retrofit interface for the merchant side: the merchant's status, application and store, its
 * product list and edits, and its orders with shipping and payment reminders. Write calls take
 * caller-built maps and return raw maps. Reads come back in the wrapper classes at the bottom, and
 * ApiClient.merchantApi() supplies the proxy.
 */
package com.zenmerix.theater.data.api;

import com.google.gson.annotations.SerializedName;
import com.zenmerix.theater.data.model.MerchantApplication;
import com.zenmerix.theater.data.model.MerchantStore;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.data.model.Product;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MerchantApi {
    @GET("api/merchant/me")
    Call<MerchantMeResponse> getMerchantMe();

    @POST("api/merchant/apply")
    Call<Map<String, Object>> applyForMerchant(@Body Map<String, Object> body);

    @PUT("api/merchant/store")
    Call<Map<String, Object>> updateStore(@Body Map<String, Object> body);

    /**
     * A null status omits the filter parameter, and getOrders treats its status the same way.
     */
    @GET("api/merchant/products")
    Call<ProductsResponse> getProducts(@Query("status") String status);

    @POST("api/merchant/products")
    Call<Map<String, Object>> createProduct(@Body Map<String, Object> body);

    @PUT("api/merchant/products/{id}")
    Call<Map<String, Object>> updateProduct(@Path("id") int id, @Body Map<String, Object> body);

    @GET("api/merchant/orders")
    Call<OrdersResponse> getOrders(@Query("status") String status);

    /**
     * Posts the ship action with a caller-built body, while remindPayment below sends no body.
     */
    @POST("api/merchant/orders/{id}/ship")
    Call<Map<String, Object>> shipOrder(@Path("id") int id, @Body Map<String, Object> body);

    @POST("api/merchant/orders/{id}/remind")
    Call<Map<String, Object>> remindPayment(@Path("id") int id);

    /**
     * One reply carrying the merchant_status string plus the application, the store and a summary
     * map. A key the server omits leaves its getter returning null.
     */
    class MerchantMeResponse {
        @SerializedName("merchant_status")
        private String merchantStatus;

        private MerchantApplication application;

        private MerchantStore store;

        /**
         * Summary values are typed only as Number, so callers convert each one with intValue() or
         * doubleValue() as the figure needs.
         */
        private Map<String, Number> summary;

        public String getMerchantStatus() {
            return merchantStatus;
        }

        public MerchantApplication getApplication() {
            return application;
        }

        public MerchantStore getStore() {
            return store;
        }

        public Map<String, Number> getSummary() {
            return summary;
        }
    }

    class ProductsResponse {
        private List<Product> products;

        public List<Product> getProducts() {
            return products;
        }
    }

    class OrdersResponse {
        private List<Order> orders;

        public List<Order> getOrders() {
            return orders;
        }
    }
}
