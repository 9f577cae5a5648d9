/*
 * Retrofit interface for advertisements. fetchAds reads the ads for one placement, wrapped in
 * AdListResponse. createAd posts a caller-built map to the same path.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.Advertisement;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdsApi {
    @GET("api/ads")
    Call<AdListResponse> fetchAds(@Query("placement") String placement);

    @POST("api/ads")
    Call<Map<String, Object>> createAd(@Body Map<String, Object> body);

    /**
     * Gson fills ads from the body's "ads" key, and getAds returns null when that key is absent.
     */
    class AdListResponse {
        private List<Advertisement> ads;

        public List<Advertisement> getAds() {
            return ads;
        }
    }
}
