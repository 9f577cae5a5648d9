/*
 * Holds the server's answer to an update check: whether a newer build exists, whether it must be
 * installed, its version code and name, release notes, download URL and file size. Gson fills the
 * fields and every getter returns them unchanged, so missing keys read as false, 0 or null.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("has_update")
    private boolean hasUpdate;

    @SerializedName("force_update")
    private boolean forceUpdate;

    @SerializedName("latest_version_code")
    private int latestVersionCode;

    @SerializedName("latest_version_name")
    private String latestVersionName;

    @SerializedName("release_notes")
    private String releaseNotes;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("file_size")
    private long fileSize;

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }
}
