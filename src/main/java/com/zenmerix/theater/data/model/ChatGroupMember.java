/*
 * Holds one member row of a group as parsed by Gson, carrying the member's user id, role and
 * merchant status as raw server strings.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class ChatGroupMember {

    private int id;

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("user_id")
    private int userId;

    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("merchant_status")
    private String merchantStatus;

    private String role;

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        // A null nickname becomes a generic user label; role and merchantStatus have no fallback
        // and may be null.
        return nickname == null ? "用户" : nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public String getRole() {
        return role;
    }
}
