/*
 * Holds a chat group as returned by the server, including the caller's own role in it and, when
 * sent, the member list; canManage turns that role into a permission check.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatGroup {

    private int id;
    private String name;
    private String announcement;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("owner_id")
    private int ownerId;

    @SerializedName("my_role")
    private String myRole;

    @SerializedName("member_count")
    private int memberCount;

    /**
     * Left null when the JSON has no members key, and getMembers returns it without a fallback, so
     * callers get null rather than an empty list.
     */
    private List<ChatGroupMember> members;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "群聊" : name;
    }

    public String getAnnouncement() {
        return announcement == null ? "" : announcement;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getMyRole() {
        return myRole;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean canManage() {
        // Constant-first equals makes a null role safe: null or any value other than these two
        // gives false.
        return "owner".equals(myRole) || "admin".equals(myRole);
    }

    public List<ChatGroupMember> getMembers() {
        return members;
    }
}
