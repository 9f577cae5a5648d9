/*
 * Gson-filled model for one comment on a video, whose getters smooth over missing author names and
 * content so display code needs no null checks.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class VideoComment {
    private int id;
    @SerializedName("video_id") private int videoId;
    @SerializedName("user_id") private int userId;
    @SerializedName("user_nickname") private String userNickname;
    @SerializedName("user_avatar_url") private String userAvatarUrl;
    private String content;
    @SerializedName("created_at") private String createdAt;

    public int getId() { return id; }
    public int getVideoId() { return videoId; }
    public int getUserId() { return userId; }
    public String getUserNickname() {
        // A null, empty or whitespace-only nickname falls back to a fixed prefix plus the user id,
        // so userId 42 gives "用户42".
        return userNickname != null && !userNickname.trim().isEmpty()
                ? userNickname
                : "用户" + userId;
    }
    public String getUserAvatarUrl() { return userAvatarUrl; }
    /**
     * A null content is returned as an empty string.
     */
    public String getContent() { return content != null ? content : ""; }
    public String getCreatedAt() { return createdAt; }
}
