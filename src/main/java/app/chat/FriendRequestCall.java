/*
 * Sends the answer to one friend request, by its id, through the chat API and returns the raw
 * Retrofit response. execute() blocks, so run() belongs off the main thread, as
 * SocialUserClickListener mode 2 uses it.
 */
package app.chat;

import app.order.ApiCall;

import com.zenmerix.theater.data.api.ApiClient;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Answers a friend request; the body carries the action, e.g. {"action":"accept"}.
 */
public final class FriendRequestCall implements ApiCall {
    public final int requestId;
    public final HashMap body;

    public FriendRequestCall(int requestId, HashMap body) {
        this.requestId = requestId;
        this.body = body;
    }

    @Override
    public final Response run() throws Exception {
        return ApiClient.chatApi().respondFriendRequest(this.requestId, this.body).execute();
    }
}
