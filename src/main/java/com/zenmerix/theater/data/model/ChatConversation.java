/*
 * Holds one entry of a chat list as parsed from JSON by Gson, with @SerializedName mapping the
 * snake_case keys onto fields; a few getters swap in display fallbacks so the caller gets text
 * instead of null.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class ChatConversation {

    private String id;

    @SerializedName("conversation_type")
    private String conversationType;

    private String title;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("avatar_text")
    private String avatarText;

    private String preview;

    @SerializedName("last_message_at")
    private String lastMessageAt;

    @SerializedName("unread_count")
    private int unreadCount;

    @SerializedName("is_service")
    private boolean service;

    @SerializedName("is_group")
    private boolean group;

    /**
     * Integer rather than int, so an absent key reads as null and can be told apart from an id of
     * 0; groupId below works the same way.
     */
    @SerializedName("other_user_id")
    private Integer otherUserId;

    @SerializedName("group_id")
    private Integer groupId;

    @SerializedName("member_count")
    private int memberCount;

    public String getId() {
        return id;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getTitle() {
        // Only null falls back to the fixed service title; an empty string is returned as is.
        return title == null ? "平台客服" : title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarText() {
        // Unlike getTitle, both null and empty fall back, here to a headset emoji.
        return avatarText != null && !avatarText.isEmpty() ? avatarText : "🎧";
    }

    public String getPreview() {
        return preview == null ? "" : preview;
    }

    public String getLastMessageAt() {
        return lastMessageAt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isService() {
        return service;
    }

    public boolean isGroup() {
        return group;
    }

    public Integer getOtherUserId() {
        return otherUserId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
