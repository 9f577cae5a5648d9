/*
 * Retrofit interface for creating, fetching and wallet-paying orders, and for reading one payment
 * channel's images; ApiClient.getPaymentApi() supplies it. The order calls share
 * ApiResponse.OrderDetailResponse with the order actions in ApiService.
 */
package com.zenmerix.theater.data.api;

import com.google.gson.annotations.SerializedName;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.PaymentImage;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentApi {
    /**
     * ApiService.getMyOrders reads this same path with GET, while here POST creates an order from
     * the caller's map.
     */
    @POST("api/orders")
    Call<ApiResponse.OrderDetailResponse> createOrder(@Body Map<String, Object> body);

    @GET("api/orders/{id}")
    Call<ApiResponse.OrderDetailResponse> fetchOrder(@Path("id") int id);

    /** Pays the order with the wallet's coins. */
    @POST("api/orders/{id}/pay")
    Call<ApiResponse.OrderDetailResponse> payOrder(@Path("id") int id);

    @GET("api/payment/channels/{channel}")
    Call<PaymentChannelResponse> fetchChannel(@Path("channel") String channel);

    /** The images of one payment channel. */
    class PaymentChannelResponse {
        /**
         * Maps the JSON key channel_name. The images list comes from the key of the same name and
         * is null when absent.
         */
        @SerializedName("channel_name")
        private String channelName;

        private List<PaymentImage> images;

        public String getChannelName() {
            return channelName;
        }

        public List<PaymentImage> getImages() {
            return images;
        }
    }
}
