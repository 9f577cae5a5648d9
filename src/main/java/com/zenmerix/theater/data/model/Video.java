/*
 * Holds one video read from JSON through Gson and offers two display strings derived from the raw
 * counts: a shortened view count and a minutes:seconds duration.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Gson model of one video; duration is in seconds.
 */
public class Video {

    private int id;

    private String title;

    private String description;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("video_url")
    private String videoUrl;

    private int views;

    private int duration;

    @SerializedName("is_vip")
    private boolean isVip;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getViews() {
        return views;
    }

    /** 10000 and above in units of ten thousand with one decimal, e.g. "1.2万". */
    public String getViewsFormatted() {
        if (views >= 10000) {
            // For example, 12345 views gives 1.2345, which prints as "1.2万". Locale.US keeps the
            // decimal mark a dot on every device. Counts up to 9999 print unchanged.
            return String.format(Locale.US, "%.1f万", views / 10000.0);
        }
        return String.valueOf(views);
    }

    /** Minutes and seconds, e.g. "03:15". */
    public String getDurationFormatted() {
        // For example, 195 seconds gives 3 and 15, so "03:15". Minutes are not wrapped into hours,
        // so 3600 seconds gives "60:00".
        return String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60);
    }

    public boolean isVip() {
        return isVip;
    }
}
