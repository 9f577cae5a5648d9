/*
 * Applies the parsed JSON reply of a like request (action 0) or a favorite request (any other
 * action) to the activity's state flags, buttons and count text on the UI thread, then toasts the
 * new state.
 */
package app.fragments;

import android.widget.Toast;

import com.zenmerix.theater.ui.movie.VideoPlayActivity;

import java.util.Map;

public final class ReactionResultUpdater implements Runnable {

    public final int action;
    public final Map result;
    public final VideoPlayActivity activity;

    public ReactionResultUpdater(VideoPlayActivity activity, Map result, int action) {
        this.action = action;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        int action = this.action;
        Map map = this.result;
        VideoPlayActivity videoPlayActivity = this.activity;
        switch (action) {
            case 0:
                // Only a JSON true counts as liked; a missing key, a null or the string "true" all
                // leave the flag false.
                videoPlayActivity.isLiked = Boolean.TRUE.equals(map.get("liked"));
                Object likes = map.get("likes");
                videoPlayActivity.likeButton.setText(videoPlayActivity.isLiked ? "♥" : "♡");
                // Gson maps JSON numbers in a raw Map to Double, so 12 arrives as 12.0 and
                // intValue gives 12; a missing or non-numeric count leaves the old text unchanged.
                if (likes instanceof Number) {
                    videoPlayActivity.likesText.setText(((Number) likes).intValue() + " 个喜欢");
                }
                Toast.makeText(videoPlayActivity, videoPlayActivity.isLiked ? "已点赞" : "已取消点赞", Toast.LENGTH_SHORT).show();
                return;
            default:
                boolean favorited = Boolean.TRUE.equals(map.get("favorited"));
                videoPlayActivity.isFavorited = favorited;
                videoPlayActivity.favoriteButton.setText(favorited ? "★" : "☆");
                videoPlayActivity.favoriteButton.setTextColor(videoPlayActivity.isFavorited ? -19641 : -1);
                Toast.makeText(videoPlayActivity, videoPlayActivity.isFavorited ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
