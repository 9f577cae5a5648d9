/*
 * Handles taps on a video grid cell. It is built per bind by VideoListAdapter with a fixed
 * actionType: 0 plays the video through the detail callback's fragment, and any other value shares
 * it. Sharing builds a text message from the video title and a download link. When the loaded user
 * has a non-blank referral code, it is appended to the link as an invite parameter. Any exception
 * while loading the user is swallowed, so the share still goes out with the plain link through a
 * system chooser.
 */
package app.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.model.Video;
import com.zenmerix.theater.data.repository.AuthRepository;

public final class VideoActionListener implements View.OnClickListener {
    public final int actionType;
    public final VideoListAdapter adapter;
    public final Video video;

    public VideoActionListener(VideoListAdapter adapter, Video video, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                // Without a detail callback the tap does nothing.
                if (adapter.onDetailClick != null) {
                    adapter.onDetailClick.fragment.playVideo(video);
                }
                return;
            default:
                if (adapter.onShareClick != null) {
                    Fragment fragment = adapter.onShareClick.fragment;
                    // Sharing needs an attached fragment context and a video; otherwise the tap is
                    // dropped.
                    if (fragment.getContext() != null && video != null) {
                        String shareUrl = "https://app-download.example/download/app";
                        try {
                            User user = new AuthRepository().loadUser();
                            if (user != null
                                    && user.getReferralCode() != null
                                    && !user.getReferralCode().trim().isEmpty()) {
                                // For example, a referral code of " AB12 " appends ?invite=AB12.
                                shareUrl += "?invite=" + user.getReferralCode().trim();
                            }
                        } catch (Exception ignored) {
                        }

                        String shareText = "我在 Reelio 看到《"
                                + video.getTitle()
                                + "》，下载 App 一起看："
                                + shareUrl;
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // createChooser lets the user pick the target app each time.
                        fragment.startActivity(Intent.createChooser(sendIntent, "分享影片"));
                    }
                }
                return;
        }
    }
}
