/*
 * Shows one upload progress snapshot for the cover image or the video in the activity's media
 * status text. It shows a percentage when the total size is known and the megabytes sent when it
 * is not.
 */
package app.order;

import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import java.util.Locale;

// Upload progress callback for the cover image or the video.
public final class UploadProgressTask implements Runnable {

    public final MerchantCenterActivity activity;
    public final long totalBytes;
    public final long uploadedBytes;
    public final boolean isVideo;

    public UploadProgressTask(long totalBytes, long uploadedBytes, MerchantCenterActivity activity, boolean isVideo) {
        this.activity = activity;
        this.totalBytes = totalBytes;
        this.uploadedBytes = uploadedBytes;
        this.isVideo = isVideo;
    }

    @Override
    public void run() {
        long total = totalBytes;
        MerchantCenterActivity activity = this.activity;
        long loaded = uploadedBytes;
        boolean video = isVideo;
        if (total > 0) {
            // This is an integer percent capped at 100, so 512 of 2048 bytes gives 25; a video at
            // 100 shows a waiting-for-confirmation message instead of the percentage.
            int percent = (int) Math.min(100, loaded * 100 / total);
            if (percent == 100 && video) {
                activity.mediaStatusText.setText("视频已发送 100%，跳板机正在确认 OSS 分片...");
            } else {
                activity.mediaStatusText.setText((video ? "视频" : "封面图")
                        + "上传中 " + percent + "%");
            }
        } else {
            // A total of zero or less means the size is unknown; for example, 5242880 bytes loaded
            // shows as 5.0 MB.
            activity.mediaStatusText.setText(String.format(
                    Locale.CHINA,
                    "%s已发送 %.1f MB",
                    video ? "视频" : "封面图",
                    loaded / 1024.0 / 1024.0));
        }
    }
}
