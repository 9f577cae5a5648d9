/*
 * Listener for Socket.IO connection lifecycle and server error events, where the kind given by
 * ChatRepository selects the behaviour. Connect and disconnect post a RefreshRunnable to a
 * ChatActivity's handler and do nothing for a MainActivity holder (kind 15). Connect errors and
 * server "error" events are passed as text to the holder's onError.
 */
package com.zenmerix.theater.data.repository;

import android.util.Log;

import com.zenmerix.theater.ui.chat.ChatActivity;

import org.json.JSONObject;

import app.player.ui.RefreshRunnable;

import io.socket.emitter.Emitter;

import app.task.ActivityHolder;

public final class SocketEventListener implements Emitter.Listener {
    /**
     * 0 means connect, 1 disconnect, 2 connect error, and any other value the server's "error"
     * event.
     */
    public final int kind;
    public final ChatCallback callback;

    public SocketEventListener(ActivityHolder callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void call(Object[] args) {
        int kind = this.kind;
        ChatCallback callback = this.callback;
        switch (kind) {
            case 0: {
                Log.d("ChatRepository", "Socket connected");
                if (callback != null) {
                    ActivityHolder holder = (ActivityHolder) callback;
                    switch (holder.kind) {
                        case 15:
                            break;
                        default:
                            ((ChatActivity) holder.target).mainHandler.post(new RefreshRunnable());
                            break;
                    }
                }
                return;
            }
            case 1: {
                Log.d("ChatRepository", "Socket disconnected");
                if (callback != null) {
                    ActivityHolder holder = (ActivityHolder) callback;
                    switch (holder.kind) {
                        case 15:
                            break;
                        default:
                            ((ChatActivity) holder.target).mainHandler.post(new RefreshRunnable());
                            break;
                    }
                }
                return;
            }
            case 2: {
                // Uses the first argument's toString as the error text, or a fixed default when
                // the event has no arguments.
                String error = args.length > 0 ? args[0].toString() : "连接失败";
                Log.e("ChatRepository", "Socket connect error: " + error);
                if (callback != null) {
                    ((ActivityHolder) callback).onError(error);
                }
                return;
            }
            default:
                try {
                    // Takes the "message" field of the server's error object, or a fixed default
                    // if the field is absent.
                    String error = ((JSONObject) args[0]).optString("message", "未知错误");
                    if (callback != null) {
                        ((ActivityHolder) callback).onError(error);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        ((ActivityHolder) callback).onError("未知错误");
                    }
                }
                return;
        }
    }
}
