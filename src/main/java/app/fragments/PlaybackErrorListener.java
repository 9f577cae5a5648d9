/*
 * Reports player failures for the playback screen by logging each error with the video URL and the
 * exception, then showing a short toast asking the user to check the file or network; playback
 * itself is not retried.
 */
package app.fragments;

import android.util.Log;
import android.widget.Toast;

import com.zenmerix.theater.ui.movie.VideoPlayActivity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlaybackErrorListener implements Player.Listener {

    public final VideoPlayActivity activity;

    public PlaybackErrorListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        VideoPlayActivity videoPlayActivity = this.activity;
        Log.e("VideoPlayActivity", "Video playback failed: " + videoPlayActivity.videoUrl, error);
        Toast.makeText(videoPlayActivity, "视频加载失败，请检查视频文件或网络", Toast.LENGTH_SHORT).show();
    }
}
