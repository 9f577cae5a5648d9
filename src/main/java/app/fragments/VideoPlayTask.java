/*
 * Collects small playback-screen jobs selected by an action code, some run on the main thread and
 * some on worker threads. Action 0 fades out the top bar and hides the player controls, then
 * chains action 3 to remove the bar from layout. Actions 2 and 4 fetch comments and report a view;
 * both block and post results back through the main handler. Action 6 shows an empty comment list.
 * Actions 1 and 5 and the default show a network-failure toast, and the default also re-enables
 * the comment send button.
 */
package app.fragments;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.movie.VideoPlayActivity;

import java.util.Map;

import okhttp3.MediaType;
import com.zenmerix.theater.data.api.ApiClient;
import app.ui.UiTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class VideoPlayTask implements Runnable {

    public final int action;
    public final VideoPlayActivity activity;

    public VideoPlayTask(VideoPlayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        VideoPlayActivity videoPlayActivity = this.activity;
        switch (action) {
            case 0:
                View topBar = videoPlayActivity.topBar;
                if (topBar != null && topBar.getVisibility() == View.VISIBLE) {
                    // Cancelling first stops a fade already running, so only the newest fade's end
                    // action fires; alpha drops to 0 over 180 ms, then action 3 sets the bar GONE.
                    videoPlayActivity.topBar.animate().cancel();
                    videoPlayActivity.topBar.animate().alpha(0.0f).setDuration(180L).withEndAction(new VideoPlayTask(videoPlayActivity, 3)).start();
                    if (videoPlayActivity.playerView != null) {
                        videoPlayActivity.playerView.hideController();
                    }
                }
                return;
            case 1:
                Toast.makeText(videoPlayActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // Reloads the first page of comments on a background thread
                Handler handler = videoPlayActivity.mainHandler;
                try {
                    // The Retrofit call executes synchronously, so this branch must run on a
                    // worker thread; any exception, including a network failure, posts action 6 to
                    // show an empty list.
                    handler.post(new CommentResultHandler(videoPlayActivity, ApiClient.videoApi().getVideoComments(videoPlayActivity.videoId, 1, 50).execute(), 0));
                    return;
                } catch (Exception e) {
                    handler.post(new VideoPlayTask(videoPlayActivity, 6));
                    return;
                }
            case 3:
                View topBar5 = videoPlayActivity.topBar;
                if (topBar5 != null) {
                    // GONE rather than INVISIBLE frees the bar's layout space; action 0 only fades
                    // a bar that is VISIBLE, so a bar already gone is not faded again.
                    topBar5.setVisibility(View.GONE);
                    return;
                }
                return;
            case 4:
                try {
                    OkHttpClient client = videoPlayActivity.httpClient;
                    Request.Builder request = new Request.Builder();
                    request.url(ApiClient.BASE_URL + "api/videos/" + videoPlayActivity.videoId + "/view");
                    request.method("POST", RequestBody.create("{}", MediaType.get("application/json")));
                    // The view ping sends no Authorization header; it reads the body before
                    // closing and forwards the "views" value to UiTask action 26 only when that
                    // value is numeric.
                    Response executed = client.newCall(request.build()).execute();
                    ResponseBody responseBody = executed.body();
                    String body = responseBody != null ? responseBody.string() : "";
                    executed.close();
                    if (executed.isSuccessful() && !body.isEmpty()) {
                        Object views = ((Map) videoPlayActivity.gson.fromJson(body, Map.class)).get("views");
                        if (views instanceof Number) {
                            videoPlayActivity.mainHandler.post(new UiTask(videoPlayActivity, 26, views));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Failures here are silent, so a missed view count leaves the screen
                    // unchanged.
                    return;
                }
            case 5:
                Toast.makeText(videoPlayActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                return;
            case 6:
                videoPlayActivity.showComments(0, null);
                return;
            default:
                videoPlayActivity.sendCommentButton.setEnabled(true);
                Toast.makeText(videoPlayActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
