/*
 * Starts a node server from stubs/server/server.js on a free local port and publishes its URL in
 * the "api.base.url" system property, so that later start() calls in the same JVM reuse it. The
 * helpers use that URL to talk to the server over OkHttp: call() sends raw requests, newUser()
 * registers accounts, and loginAs() signs in and stores the session the way the app does.
 * waitFor() pumps the Robolectric main looper while background work completes.
 */
package com.zenmerix.theater;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server (stubs/server) once per JVM and points the app's address setting at it. */
public final class StandInServer {
    private StandInServer() {
    }

    /**
     * Synchronized so two callers can't both find the property missing and each spawn a server.
     */
    public static synchronized String start() throws Exception {
        String url = System.getProperty("api.base.url");
        if (url != null) {
            return url;
        }
        int port;
        // Binding port 0 lets the OS pick a free port; the socket closes before node binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true)
                .redirectOutput(new File("target/stand-in-server.log"));
        pb.environment().put("PORT", String.valueOf(port));
        Process server = pb.start();
        // The node process is killed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 200 times at 50 ms, about 10 seconds, until a TCP connect succeeds; the URL
        // is published only then.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                url = "http://127.0.0.1:" + port + "/";
                System.setProperty("api.base.url", url);
                return url;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stand-in server did not start");
    }

    private static final AtomicInteger USERS = new AtomicInteger();

    /** Calls the stand-in directly (setup and the test-only routes); returns the JSON answer. */
    public static JSONObject call(String method, String path, String json, String token) throws Exception {
        // A null json gives a request with no body, as GET needs; the path is appended to the base
        // URL, which ends in "/".
        Request.Builder request = new Request.Builder().url(start() + path)
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            // Bodies that don't start with "{", such as an empty reply, become "{}", so the result
            // always has at least "status"; a 404 with an HTML body yields {"status":404}.
            return new JSONObject(body.startsWith("{") ? body : "{}").put("status", response.code());
        }
    }

    /** Registers a fresh account on the stand-in and returns its username (password "secret1"). */
    public static String newUser() throws Exception {
        // The digits are concatenated, not added: a clock remainder of 123456 and counter 3 give
        // "user1234563".
        String name = "user" + System.nanoTime() % 1000000 + USERS.incrementAndGet();
        call("POST", "api/auth/register", new JSONObject().put("username", name).put("password", "secret1")
                .put("email", name + "@example.com").toString(), null);
        return name;
    }

    /** Logs in on the stand-in and keeps the session as the app's login screen keeps it; returns the token. */
    public static String loginAs(String username, String password) throws Exception {
        JSONObject answer = call("POST", "api/auth/login",
                new JSONObject().put("username", username).put("password", password).toString(), null);
        // getString throws JSONException if the login failed and no token came back.
        String token = answer.getString("token");
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so an activity built right after sees the session.
        context.getSharedPreferences("zenmerix_prefs", 0).edit().putString("auth_token", token)
                .putBoolean("is_logged_in", true).putString("user_json", answer.getJSONObject("user").toString()).commit();
        return token;
    }

    /** Runs the main looper until the condition holds, letting the app's background threads reach the server. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds; each round idles the looper so callbacks
        // posted from background threads run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check after the loop, so a condition met during the final sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
