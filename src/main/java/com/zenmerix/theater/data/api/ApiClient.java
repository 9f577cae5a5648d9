/*
 * Builds the OkHttp client and the Retrofit instance once, on first use, and shares them with
 * every service interface; the service proxies come from them. getRetrofit() calls httpClient() so
 * both share one connection setup. Both methods are synchronized, so concurrent first calls still
 * produce a single instance. The interceptor reads loginPrefs on each request, so it must be set
 * before any call that needs the stored token.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.util.LoginPrefs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one network entry: the server address, the shared OkHttp client and the Retrofit
 * services.
 */
public final class ApiClient {
    /** The server's origin, ending with '/'; the JVM property api.base.url overrides it. */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://theater.example/");

    /** Set by the application class before any screen opens. */
    public static LoginPrefs loginPrefs;

    /**
     * Both stay null until first requested and are reused from then on.
     */
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    private ApiClient() {
    }

    /** The shared client; it adds the stored token to requests that carry no Authorization. */
    public static synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            // The ten-minute write timeout, against 15 s to connect and 30 s to read, limits how
            // long a request body may take to send.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.MINUTES)
                    .addInterceptor(chain -> {
                        // The token is looked up on each request rather than captured at build
                        // time, so a login or logout after the client exists takes effect on the
                        // next call.
                        Request request = chain.request();
                        String token = loginPrefs != null ? loginPrefs.getAuthToken() : null;
                        // A header the caller set explicitly wins, and the stored token is then
                        // not added. With no token, the request goes out unchanged.
                        if (token != null && request.header("Authorization") == null) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return httpClient;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Relative paths such as "api/videos" resolve against BASE_URL, and Retrofit rejects a
            // base URL that does not end in '/'.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(httpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Each call creates a new proxy from the shared Retrofit, so a caller may keep the returned
     * instance instead of calling again.
     */
    public static ApiService getService() {
        return getRetrofit().create(ApiService.class);
    }

    public static ChatApi chatApi() {
        return getRetrofit().create(ChatApi.class);
    }

    public static VideoApi videoApi() {
        return getRetrofit().create(VideoApi.class);
    }

    public static WalletApi walletApi() {
        return getRetrofit().create(WalletApi.class);
    }

    public static MerchantApi merchantApi() {
        return getRetrofit().create(MerchantApi.class);
    }

    public static PaymentApi getPaymentApi() {
        return getRetrofit().create(PaymentApi.class);
    }
}
