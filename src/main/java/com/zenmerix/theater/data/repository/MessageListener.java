/*
 * Socket.IO listener that parses chat payloads with the repository's Gson and hands them to the
 * screen behind an ActivityHolder. Its kind selects the payload: 0 is a direct message, 1 is a
 * group message, and any other value is a history batch. The holder's kind decides the target: 15
 * means a MainActivity, and any other value is cast to ChatActivity. Results are posted to that
 * activity's main thread rather than used on the socket's thread. Parse or cast failures in any
 * branch are caught and logged, and the event is dropped.
 */
package com.zenmerix.theater.data.repository;

import android.util.Log;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.ui.chat.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.util.List;

import app.chat.MessageDeliveryTask;

import app.ui.UiTask;

import app.task.ActivityHolder;

public final class MessageListener implements Emitter.Listener {
    public final int kind;
    public final ChatRepository repository;
    public final ChatCallback callback;

    /**
     * The ActivityHolder is stored as a ChatCallback and cast back to ActivityHolder in call to
     * read its kind and target.
     */
    public MessageListener(ChatRepository repository, ActivityHolder callback, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void call(Object[] args) {
        int kind = this.kind;
        ChatCallback callback = this.callback;
        ChatRepository repository = this.repository;
        switch (kind) {
            case 0:
                try {
                    // The payload is expected as a JSONObject in args[0]; an empty args array or
                    // another type throws and is caught below.
                    JSONObject data = (JSONObject) args[0];
                    // The org.json object is re-serialized to a string so that Gson can map it
                    // onto Message.
                    Message message = repository.gson.fromJson(data.toString(), Message.class);
                    if (callback != null) {
                        ActivityHolder holder = (ActivityHolder) callback;
                        // Holder kind 15 routes to MainActivity; every other kind assumes the
                        // target is a ChatActivity, and a ClassCastException would end in the
                        // catch.
                        switch (holder.kind) {
                            case 15: {
                                MainActivity activity = (MainActivity) holder.target;
                                // Messages sent by the current user are not shown again
                                if (message != null && message.getSenderId() != activity.userId) {
                                    // UiTask code 11 carries the message to MainActivity through
                                    // runOnUiThread; a null message is skipped here.
                                    activity.runOnUiThread(new UiTask(activity, 11, message));
                                }
                                break;
                            }
                            default:
                                ((ChatActivity) holder.target).mainHandler.post(new MessageDeliveryTask(holder, message, 1));
                                break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("ChatRepository", "Failed to parse message: " + e.getMessage());
                }
                return;
            case 1:
                try {
                    JSONObject data = (JSONObject) args[0];
                    Message message = repository.gson.fromJson(data.toString(), Message.class);
                    if (callback != null) {
                        ActivityHolder holder = (ActivityHolder) callback;
                        switch (holder.kind) {
                            case 15: {
                                MainActivity activity = (MainActivity) holder.target;
                                // Applies the same own-sender filter as direct messages, comparing
                                // against MainActivity.userId.
                                if (message != null && message.getSenderId() != activity.userId) {
                                    activity.runOnUiThread(new UiTask(activity, 11, message));
                                }
                                break;
                            }
                            default:
                                ((ChatActivity) holder.target).mainHandler.post(new MessageDeliveryTask(holder, message, 0));
                                break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("ChatRepository", "Failed to parse group message: " + e.getMessage());
                }
                return;
            default:
                try {
                    // History must arrive as an object with a "messages" array; a missing key
                    // makes getJSONArray throw, and the batch is only logged.
                    JSONArray array = ((JSONObject) args[0]).getJSONArray("messages");
                    Type type = new MessageListTypeToken().getType();
                    // The TypeToken supplies the List<Message> type, because a raw List.class
                    // would lose the element type.
                    List<Message> history = repository.gson.fromJson(array.toString(), type);
                    if (callback != null) {
                        ActivityHolder holder = (ActivityHolder) callback;
                        switch (holder.kind) {
                            case 15:
                                // MainActivity ignores history batches.
                                break;
                            default:
                                ((ChatActivity) holder.target).mainHandler.post(new UiTask(holder, 13, history));
                                break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("ChatRepository", "Failed to parse history: " + e.getMessage());
                }
                return;
        }
    }
}
