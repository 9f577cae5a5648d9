package network;

import com.zenmerix.theater.data.api.ApiClient;

import okhttp3.OkHttpClient;

/**
 * Hands out the app's shared OkHttp client for raw calls, media and the chat socket.
 */
public final class HttpClientFactory {
    public static OkHttpClient create() {
        // Hands back ApiClient's client rather than building a new one.
        return ApiClient.httpClient();
    }
}
