/*
 * Holds one friend request with both ids and, when the server embeds them, the full sender and
 * receiver User objects; status is kept as the raw server string.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class FriendRequest {

    private int id;

    @SerializedName("sender_id")
    private int senderId;

    @SerializedName("receiver_id")
    private int receiverId;

    private String status;

    private String message;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Null if the JSON omits the nested object, even though senderId is still set; receiver
     * behaves the same way.
     */
    private User sender;

    private User receiver;

    public int getId() {
        return id;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }
}
