/*
 * Handles taps on the playback screen's controls, with the action code given at construction
 * picking the behavior. Codes 1 and 2 toggle like and favorite and restart the auto-hide timer,
 * and 3 flips the orientation. Codes 4 and 5 both share, 6 validates and sends a comment, 0 closes
 * the screen, and any other code toggles fullscreen.
 */
package app.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.util.LoginPrefs;

import app.ui.UiTask;

public final class VideoClickListener implements View.OnClickListener {

    public final int action;
    public final VideoPlayActivity activity;


    public VideoClickListener(VideoPlayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        VideoPlayActivity videoPlayActivity = this.activity;
        switch (action) {
            case 0:
                videoPlayActivity.finish();
                return;
            case 1:
                videoPlayActivity.toggleLike();
                videoPlayActivity.scheduleControlsHide();
                return;
            case 2:
                videoPlayActivity.toggleFavorite();
                videoPlayActivity.scheduleControlsHide();
                return;
            case 3:
                // Requests the opposite of the current orientation: landscape goes to portrait,
                // and portrait or undefined goes to landscape.
                if (videoPlayActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoPlayActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    videoPlayActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                Handler handler = videoPlayActivity.mainHandler;
                VideoPlayTask hideRunnable = videoPlayActivity.hideControlsRunnable;
                // Removing the pending hide before reposting restarts the 700 ms delay instead of
                // queueing a second hide, so the controls stay up briefly after rotating.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 700L);
                return;
            case 4:
                videoPlayActivity.shareVideo();
                return;
            case 5:
                videoPlayActivity.shareVideo();
                return;
            case 6:
                String string;
                // Checks run in order. A product video or a non-positive id is refused first, then
                // a logged-out user, then a comment that is empty after trimming; the first
                // failing check's message is toasted.
                if (!videoPlayActivity.isProductVideo && videoPlayActivity.videoId > 0) {
                    LoginPrefs loginPrefs = new LoginPrefs(videoPlayActivity, 1);
                    if (loginPrefs.isLoggedIn()) {
                        String comment = videoPlayActivity.commentEdit.getText() == null ? "" : videoPlayActivity.commentEdit.getText().toString().trim();
                        if (!comment.isEmpty()) {
                            // Disabling the button blocks duplicate sends while the request runs;
                            // CommentResultHandler and VideoPlayTask's default branch turn it back
                            // on.
                            videoPlayActivity.sendCommentButton.setEnabled(false);
                            new Thread(new UiTask(videoPlayActivity, 25, comment)).start();
                            return;
                        }
                        string = "评论不能为空";
                    } else {
                        string = "请先登录后再评论";
                    }
                } else {
                    string = "商品视频暂不支持评论";
                }
                Toast.makeText(videoPlayActivity, string, Toast.LENGTH_SHORT).show();
                return;
            default:
                videoPlayActivity.toggleFullscreen();
                return;
        }
    }
}
