/*
 * Shows the toast for a like request (action 0) or a favorite request (any other action) that got
 * a non-success reply, choosing the text on the UI thread from the HTTP status.
 */
package app.fragments;

import android.widget.Toast;

import com.zenmerix.theater.ui.movie.VideoPlayActivity;

public final class ReactionFailureNotifier implements Runnable {

    public final int action;
    public final int code;
    public final VideoPlayActivity activity;

    public ReactionFailureNotifier(VideoPlayActivity activity, int code, int action) {
        this.action = action;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        int action = this.action;
        VideoPlayActivity videoPlayActivity = this.activity;
        int code = this.code;
        switch (action) {
            case 0:
                // A 401 means the stored token was rejected, so both branches show the
                // login-expired text instead of the generic failure.
                Toast.makeText(videoPlayActivity, code == 401 ? "登录已过期，请重新登录" : "点赞失败", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(videoPlayActivity, code == 401 ? "登录已过期，请重新登录" : "收藏失败", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
