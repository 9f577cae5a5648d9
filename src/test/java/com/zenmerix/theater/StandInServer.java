package com.zenmerix.theater;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server (stubs/server) once per JVM and points the app's address setting at it. */
public final class StandInServer {
    private StandInServer() {
    }

    public static synchronized String start() throws Exception {
        String url = System.getProperty("api.base.url");
        if (url != null) {
            return url;
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true)
                .redirectOutput(new File("target/stand-in-server.log"));
        pb.environment().put("PORT", String.valueOf(port));
        Process server = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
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

    /** Runs the main looper until the condition holds, letting the app's background threads reach the server. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
