/*
 * Socket.IO listener for the server's "connected" event that only logs the first argument, or an
 * empty string when none is given.
 */
package com.zenmerix.theater.data.repository;

import android.util.Log;

import io.socket.emitter.Emitter;

public final class AuthenticatedListener implements Emitter.Listener {
    @Override
    public final void call(Object[] args) {
        Log.d("ChatRepository", "Authenticated: " + (args.length > 0 ? args[0] : ""));
    }
}
