/*
 * Holds one friend-list entry mapped from JSON by Gson; only the nickname getter substitutes a
 * default, so a missing name shows as a generic friend label.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class ChatFriend {

    private int id;

    @SerializedName("friend_id")
    private int friendId;

    @SerializedName("friend_nickname")
    private String friendNickname;

    @SerializedName("friend_avatar_url")
    private String friendAvatarUrl;

    public int getId() {
        return id;
    }

    public int getFriendId() {
        return friendId;
    }

    public String getFriendNickname() {
        return friendNickname == null ? "好友" : friendNickname;
    }

    public String getFriendAvatarUrl() {
        return friendAvatarUrl;
    }
}
