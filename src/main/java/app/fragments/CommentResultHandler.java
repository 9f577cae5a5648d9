/*
 * Applies the result of a comment request to the playback screen, and must run on the UI thread
 * because it touches views. The action code picks the branch. Action 0 takes a comment-list
 * response and hands its comments and total to the activity. Any other action treats the response
 * as the reply to posting a comment: it re-enables the send button, then either clears the input
 * and reloads the list on a new thread, or shows the server's error text.
 */
package app.fragments;

import android.widget.Toast;

import com.zenmerix.theater.data.api.VideoApi;
import com.zenmerix.theater.data.model.VideoComment;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public final class CommentResultHandler implements Runnable {

    public final int action;
    public final Response response;
    public final VideoPlayActivity activity;

    public CommentResultHandler(VideoPlayActivity activity, Response response, int action) {
        this.action = action;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        int action = this.action;
        Response response = this.response;
        VideoPlayActivity videoPlayActivity = this.activity;
        switch (action) {
            case 0:
                List<VideoComment> comments = null;
                int total = 0;
                // A failed status or a missing body falls back to a null list and a total of 0, so
                // showComments is still called and shows the empty state.
                if (response.isSuccessful() && response.body() != null) {
                    comments = ((VideoApi.CommentListResponse) response.body()).getComments();
                    total = ((VideoApi.CommentListResponse) response.body()).getTotal();
                }
                videoPlayActivity.showComments(total, comments);
                return;
            default:
                // Re-enabled first on success and failure alike, because VideoClickListener
                // disabled it before the send request started.
                videoPlayActivity.sendCommentButton.setEnabled(true);
                String message = "评论失败";
                if (response.isSuccessful()) {
                    videoPlayActivity.commentEdit.setText("");
                    Toast.makeText(videoPlayActivity, "评论已发布", Toast.LENGTH_SHORT).show();
                    // The reload runs VideoPlayTask action 2 on its own thread because that task
                    // makes a blocking request; it is skipped when the id is not positive or there
                    // is no comments area.
                    if (videoPlayActivity.videoId > 0 && videoPlayActivity.commentsLayout != null) {
                        new Thread(new VideoPlayTask(videoPlayActivity, 2)).start();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            String errorJson = response.errorBody().string();
                            // An error body such as {"error":"too long"} shows "too long". A
                            // missing or empty error field, an unreadable body, or JSON that is
                            // not an object leaves the default failure text, because every
                            // exception is swallowed here.
                            Object error = ((Map) videoPlayActivity.gson.fromJson(errorJson, Map.class)).get("error");
                            if (error != null && !String.valueOf(error).isEmpty()) {
                                message = String.valueOf(error);
                            }
                        }
                    } catch (Exception e) {
                    }
                    Toast.makeText(videoPlayActivity, message, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
