/*
 * Opens the real-time chat connection over Socket.IO. connect builds the client options, passes
 * the stored login token in the query string and registers listeners that route each event to the
 * ActivityHolder given as callback. The kind number passed to each listener selects its handling.
 * The static parseErrorMessage turns failed HTTP responses into text and clears the stored login
 * when the failure looks like an authentication problem.
 */
package com.zenmerix.theater.data.repository;

import android.util.Log;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.Locale;

import com.zenmerix.theater.data.api.ApiClient;
import network.HttpClientFactory;

import okhttp3.OkHttpClient;

import retrofit2.Response;

import com.zenmerix.theater.util.LoginPrefs;

import org.json.JSONObject;

import app.task.ActivityHolder;

/**
 * Repository for WebSocket real-time chat via Socket.IO.
 */
public final class ChatRepository {
    public Socket socket;
    public volatile int connectionState = 0;
    public final Gson gson = new Gson();

    /**
     * Looks up the error text in "error", then "message", then "msg", using the first that is
     * non-empty.
     */
    public static String parseErrorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                String json = response.errorBody().string();
                JSONObject obj = new JSONObject(json);
                String err = obj.optString("error", "");
                if (err == null || err.isEmpty()) err = obj.optString("message", "");
                if (err == null || err.isEmpty()) err = obj.optString("msg", "");
                int code = response.code();
                if (err != null) {
                    String lower = err.toLowerCase(Locale.ROOT);
                    // optString returns "" rather than null, so any 401 with an error body counts
                    // as an authentication failure, even with an empty message. The phrases are
                    // matched on the lower-cased text, so "Token has expired" also matches.
                    if (code == 401
                            || lower.contains("signature verification failed")
                            || lower.contains("subject must be a string")
                            || lower.contains("token has expired")
                            || lower.contains("invalid token")
                            || lower.contains("jwt")) {
                        LoginPrefs prefs = ApiClient.loginPrefs;
                        // Clears all stored login data before telling the user to sign in again;
                        // prefs is checked for null because ApiClient.loginPrefs may not be set.
                        if (prefs != null) prefs.prefs.edit().clear().apply();
                        return "登录状态已失效，请重新登录";
                    }
                }
                // A non-auth error with empty text falls through to the generic "HTTP code"
                // message, as does a response with no error body at all.
                if (err != null && !err.isEmpty()) return err;
            }
        } catch (Exception ignored) {
        }
        return "请求失败 (HTTP " + response.code() + ")";
    }

    public final void connect(ActivityHolder callback) {
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this socket its own connection manager instead of sharing one with
            // earlier sockets to the same URL.
            options.forceNew = true;
            options.reconnection = true;
            // Up to 5 automatic reconnection tries, each connection attempt timing out after 10000
            // ms.
            options.reconnectionAttempts = 5;
            options.timeout = 10000L;
            OkHttpClient httpClient = HttpClientFactory.create();
            options.callFactory = httpClient;
            // The same OkHttpClient serves both HTTP polling and the WebSocket transport, so both
            // use the same client settings.
            options.webSocketFactory = httpClient;

            String token = ApiClient.loginPrefs.getAuthToken();
            if (token != null) {
                // The token goes in the query as "token=Bearer <token>"; with no stored token the
                // connection is attempted without one.
                options.query = "token=Bearer " + token;
            }

            socket = IO.socket(ApiClient.BASE_URL, options);

            // SocketEventListener kinds 0, 1 and 2 handle connect, disconnect and connect error;
            // kind 3 handles the server's "error" event.
            socket.on(Socket.EVENT_CONNECT, new SocketEventListener(callback, 0));
            socket.on(Socket.EVENT_DISCONNECT, new SocketEventListener(callback, 1));
            socket.on(Socket.EVENT_CONNECT_ERROR, new SocketEventListener(callback, 2));
            socket.on("connected", new AuthenticatedListener());
            // MessageListener kind 0 handles direct messages, kind 1 handles group messages and
            // kind 2 handles chat history.
            socket.on("receive_message", new MessageListener(this, callback, 0));
            socket.on("receive_group_message", new MessageListener(this, callback, 1));
            socket.on("chat_history", new MessageListener(this, callback, 2));
            socket.on("error", new SocketEventListener(callback, 3));

            // Listeners are registered before connect() so early events are not missed.
            socket.connect();
        } catch (URISyntaxException e) {
            Log.e("ChatRepository", "Socket URI error: " + e.getMessage());
            callback.onError("连接配置错误: " + e.getMessage());
        }
    }
    
}
