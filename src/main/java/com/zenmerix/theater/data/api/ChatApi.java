/*
 * Retrofit interface for chat: conversations, direct and group messages, friends and friend
 * requests, user search and profiles, and group management. Each list or single-object read is
 * answered by a small wrapper class below, while action endpoints return a raw map. Direct
 * messages are keyed by the other user's id in a query parameter, and group messages by the group
 * id in the path.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.ChatConversation;
import com.zenmerix.theater.data.model.ChatFriend;
import com.zenmerix.theater.data.model.ChatGroup;
import com.zenmerix.theater.data.model.FriendRequest;
import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.data.model.User;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatApi {
    @GET("api/chat/conversations")
    Call<ConversationsResponse> getConversations();

    /**
     * otherUserId is boxed so it can be null, and Retrofit then omits other_user_id from the URL
     * entirely.
     */
    @GET("api/chat/messages")
    Call<MessagesResponse> getMessages(@Query("other_user_id") Integer otherUserId);

    @GET("api/chat/groups/{id}/messages")
    Call<MessagesResponse> getGroupMessages(@Path("id") int groupId);

    /**
     * Gson serializes the body map as given, so its keys are whatever the caller puts in.
     */
    @POST("api/chat/messages")
    Call<MessageResponse> sendMessage(@Body Map<String, Object> body);

    @POST("api/chat/groups/{id}/messages")
    Call<MessageResponse> sendGroupMessage(@Path("id") int groupId, @Body Map<String, Object> body);

    @GET("api/chat/friends")
    Call<FriendsResponse> getFriends();

    @DELETE("api/chat/friends/{userId}")
    Call<Map<String, Object>> deleteFriend(@Path("userId") int userId);

    @GET("api/chat/friend-requests")
    Call<FriendRequestsResponse> getFriendRequests();

    /**
     * The path id is the target user. respondFriendRequest below takes the request's own id, not a
     * user id.
     */
    @POST("api/chat/users/{id}/friend-request")
    Call<Map<String, Object>> sendFriendRequest(@Path("id") int userId, @Body Map<String, Object> body);

    @POST("api/chat/friend-requests/{id}/respond")
    Call<Map<String, Object>> respondFriendRequest(@Path("id") int requestId, @Body Map<String, Object> body);

    /**
     * A null keyword drops the parameter from the URL.
     */
    @GET("api/chat/users")
    Call<UsersResponse> searchUsers(@Query("keyword") String keyword);

    @GET("api/chat/users/{id}")
    Call<UserResponse> getUserProfile(@Path("id") int userId);

    @POST("api/chat/groups")
    Call<GroupResponse> createGroup(@Body Map<String, Object> body);

    @GET("api/chat/groups/{id}")
    Call<GroupResponse> getGroup(@Path("id") int id);

    @PUT("api/chat/groups/{id}")
    Call<GroupResponse> updateGroup(@Path("id") int id, @Body Map<String, Object> body);

    @POST("api/chat/groups/{id}/members")
    Call<GroupResponse> inviteMembers(@Path("id") int id, @Body Map<String, Object> body);

    /**
     * Takes two path ids: the group first, then the member to remove.
     */
    @DELETE("api/chat/groups/{id}/members/{userId}")
    Call<Map<String, Object>> removeGroupMember(@Path("id") int groupId, @Path("userId") int userId);

    @POST("api/chat/groups/{id}/leave")
    Call<Map<String, Object>> leaveGroup(@Path("id") int groupId);

    /**
     * Gson fills each wrapper's single field from the JSON key of the same name. A missing key
     * leaves the getter returning null, so callers must check before iterating.
     */
    class ConversationsResponse {
        private List<ChatConversation> conversations;

        public List<ChatConversation> getConversations() {
            return conversations;
        }
    }

    class MessagesResponse {
        private List<Message> messages;

        public List<Message> getMessages() {
            return messages;
        }
    }

    /**
     * Reads the singular "message" key, unlike the list in MessagesResponse.
     */
    class MessageResponse {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    class FriendsResponse {
        private List<ChatFriend> friends;

        public List<ChatFriend> getFriends() {
            return friends;
        }
    }

    class FriendRequestsResponse {
        private List<FriendRequest> requests;

        public List<FriendRequest> getRequests() {
            return requests;
        }
    }

    class UsersResponse {
        private List<User> users;

        public List<User> getUsers() {
            return users;
        }
    }

    class UserResponse {
        private User user;

        public User getUser() {
            return user;
        }
    }

    class GroupResponse {
        private ChatGroup group;

        public ChatGroup getGroup() {
            return group;
        }
    }
}
