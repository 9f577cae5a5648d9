/*
 * Holds one chat message, direct or in a group, as parsed by Gson, with flags for service and
 * recalled messages and optional context fields that link the message to another item by type, id
 * and title. Setters exist for id, sender, receiver, content, time and read state, so those can be
 * set in code, while every other field comes only from JSON. isFromMe compares the sender against
 * a user id the caller passes in.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class Message {

    private int id;

    @SerializedName("sender_id")
    private int senderId;

    @SerializedName("sender_name")
    private String senderName;

    @SerializedName("receiver_id")
    private int receiverId;

    /**
     * Boxed, so a direct message with no group_id key keeps null here rather than 0; contextId
     * below works the same way.
     */
    @SerializedName("group_id")
    private Integer groupId;

    private String content;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("sender_avatar_url")
    private String senderAvatarUrl;

    @SerializedName("is_read")
    private boolean isRead;

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("context_type")
    private String contextType;

    @SerializedName("context_id")
    private Integer contextId;

    @SerializedName("context_title")
    private String contextTitle;

    @SerializedName("is_service_message")
    private boolean serviceMessage;

    @SerializedName("is_recalled")
    private boolean recalled;

    public int getId() { return id; }
    public int getSenderId() { return senderId; }
    public String getSenderName() { return senderName; }
    public int getReceiverId() { return receiverId; }
    public Integer getGroupId() { return groupId; }
    public String getContent() { return content; }
    public String getCreatedAt() { return createdAt; }
    public String getSenderAvatarUrl() { return senderAvatarUrl; }
    public boolean isRead() { return isRead; }
    public String getMessageType() { return messageType; }
    public String getContextType() { return contextType; }
    public Integer getContextId() { return contextId; }
    public String getContextTitle() { return contextTitle; }
    public boolean isServiceMessage() { return serviceMessage; }
    public boolean isRecalled() { return recalled; }

    // 需传入当前用户ID
    public boolean isFromMe(int currentUserId) {
        // Plain int comparison: with senderId 5, isFromMe(5) is true and isFromMe(7) is false; a
        // message whose sender_id was missing has senderId 0 and matches only an id of 0.
        return senderId == currentUserId;
    }

    public void setId(int id) { this.id = id; }
    public void setSenderId(int senderId) { this.senderId = senderId; }
    public void setReceiverId(int receiverId) { this.receiverId = receiverId; }
    public void setContent(String content) { this.content = content; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setRead(boolean read) { isRead = read; }
}
