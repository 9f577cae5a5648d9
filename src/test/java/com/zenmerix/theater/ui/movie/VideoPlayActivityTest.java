/*
 * Exercises the video player screen with its media3 player inside Robolectric: playback, comments,
 * orientation, reactions, sharing and the cases where actions are refused. The player's progress
 * and the screen's hide timers run on the main looper, so tests advance it with
 * ShadowLooper.idleMainLooper while polling with StandInServer.waitFor. Server failures are
 * produced by posting a path to api/test/drop, and posting an empty object ends them. The test
 * with drops does that in a finally block so later calls are not affected. Per-test login comes
 * from StandInServer.loginAs, and tests that skip it act with no session.
 */
package com.zenmerix.theater.ui.movie;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Player;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.data.api.ApiClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns the controller, not the activity, so tests can drive pause, destroy and
     * configuration changes. The title 城市夜景 is also the keyword used to find the video's view
     * count and the text checked in the shared message.
     */
    static ActivityController<VideoPlayActivity> open(int id, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_id", id).putExtra("video_url", url).putExtra("video_title", "城市夜景");
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    /**
     * showedToast matches any toast shown so far, not just the latest, so a later toast cannot
     * hide the expected one.
     */
    static void waitForToast(String text) throws Exception {
        StandInServer.waitFor(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void playsStandInUrlCountsViewAndListsComments() throws Exception {
        // Posts a comment as this user so the list has at least one comment written by the
        // session.
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        StandInServer.call("POST", "api/videos/1/comments", "{\"content\":\"好看\"}", token);
        ActivityController<VideoPlayActivity> c = open(1, "/media/v1.mp4");
        VideoPlayActivity a = c.get();
        // A relative URL is resolved against ApiClient.BASE_URL without its leading slash:
        // "/media/v1.mp4" becomes BASE_URL + "media/v1.mp4".
        assertEquals(ApiClient.BASE_URL + "media/v1.mp4",
                a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(a.player.getPlayWhenReady());
        // The player only moves on as the main looper advances, so each poll idles it by 10 ms
        // until playback is ready or has failed.
        StandInServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return a.player.getPlaybackState() == Player.STATE_READY || a.player.getPlayerError() != null;
        });
        assertNull(a.player.getPlayerError());
        assertEquals(Player.STATE_READY, a.player.getPlaybackState());
        JSONObject comments = StandInServer.call("GET", "api/videos/1/comments", null, null);
        StandInServer.waitFor(() -> a.commentCountText.getText().toString().startsWith("评论 ")
                && a.viewsText.getText().toString().endsWith("次播放"));
        assertEquals("评论 " + comments.getInt("total"), a.commentCountText.getText().toString());
        // The screen shows at most 50 comments, so with 3 comments on the server there are 3 rows,
        // and with 80 there are 50.
        assertEquals(Math.min(50, comments.getInt("total")), a.commentsLayout.getChildCount());
        ((ViewGroup) a.commentsLayout.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("这是你自己的评论", ShadowToast.getTextOfLatestToast());
        int views = StandInServer.call("GET", "api/videos?keyword=城市夜景", null, null).getJSONArray("videos")
                .getJSONObject(0).getInt("views");
        // Compares through formatViewCount, so the formatting rule lives in one place only.
        assertEquals(VideoPlayActivity.formatViewCount(views), a.viewsText.getText().toString());
        c.pause();
        // Pausing the activity clears playWhenReady, and destroying it releases the player and
        // sets the field to null.
        assertEquals(false, a.player.getPlayWhenReady());
        c.destroy();
        assertEquals(null, a.player);
    }

    @Test
    public void unreachableOrEmptyUrlsShowPlaybackErrors() throws Exception {
        // Port 1 on the loopback address is expected to refuse connections, so loading fails and
        // the screen shows the load-failure toast. Each poll advances the looper by 100 ms.
        VideoPlayActivity a = open(0, "http://127.0.0.1:1/v.mp4").get();
        StandInServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowToast.showedToast("视频加载失败，请检查视频文件或网络");
        });
        assertEquals(0, a.commentsLayout.getChildCount());
        // An empty URL is refused inside setup(): the toast is shown and the activity is finishing
        // before open returns.
        VideoPlayActivity empty = open(1, "").get();
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void orientationButtonGoesFullscreenAndTopBarHides() throws Exception {
        ActivityController<VideoPlayActivity> c = open(2, "/media/v2.mp4");
        VideoPlayActivity a = c.get();
        // After 2100 ms with no touch, the top bar has hidden itself; a touch anywhere brings it
        // back, and dispatchTouchEvent reports it as handled.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, a.topBar.getVisibility());
        long t = SystemClock.uptimeMillis();
        assertTrue(a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0)));
        assertEquals(View.VISIBLE, a.topBar.getVisibility());
        a.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Requesting landscape does not change Robolectric's configuration by itself, so the test
        // switches the qualifier and delivers the configuration change to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(new Configuration(a.getResources().getConfiguration()));
        assertEquals(View.GONE, a.detailsLayout.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.playerContainer.getLayoutParams().height);
        assertEquals("竖屏", a.orientationButton.getText().toString());
        // In landscape, 1200 ms without a touch is enough for the top bar to hide again.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, a.topBar.getVisibility());
    }

    @Test
    public void likeFavoriteCommentAndShare() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        VideoPlayActivity a = open(1, "/media/v1.mp4").get();
        a.likeButton.performClick();
        waitForToast("已点赞");
        assertEquals("♥", a.likeButton.getText().toString());
        // The like count is read back after the like, so the label must match the server's count,
        // including this like.
        int likes = StandInServer.call("GET", "api/videos/1", null, null).getJSONObject("video").getInt("likes");
        assertEquals(likes + " 个喜欢", a.likesText.getText().toString());
        a.favoriteButton.performClick();
        waitForToast("已收藏");
        assertEquals("★", a.favoriteButton.getText().toString());
        a.commentEdit.setText("第一条评论");
        a.sendCommentButton.performClick();
        waitForToast("评论已发布");
        // In a comment row, child 1 is a group whose child 1 holds the comment text; the test
        // waits until the new comment is first in the list.
        StandInServer.waitFor(() -> a.commentsLayout.getChildAt(0) instanceof ViewGroup && "第一条评论".equals(((TextView)
                ((ViewGroup) ((ViewGroup) a.commentsLayout.getChildAt(0)).getChildAt(1)).getChildAt(1)).getText().toString()));
        assertEquals("", a.commentEdit.getText().toString());
        a.shareButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing starts a chooser; the real share intent sits in EXTRA_INTENT, and its text
        // carries the title in 《》 and a download link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("《城市夜景》") && text.contains("/download/app"));
    }

    @Test
    public void reactionsAndCommentsAreRefusedWhereTheCodeSays() throws Exception {
        // No login happens before these checks, so like, favorite and comment all meet the
        // no-session refusals.
        VideoPlayActivity a = open(1, "/media/v1.mp4").get();
        float dp = a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A touch 72 dp from the right edge and 40 dp from the top. At density 2 on a 1080 px wide
        // screen, it lands at x 936, y 80; the screen answers it with the like refusal.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                a.getResources().getDisplayMetrics().widthPixels - 72 * dp, 40 * dp, 0));
        assertEquals("请先登录后再点赞", ShadowToast.getTextOfLatestToast());
        a.favoriteButton.performClick();
        assertEquals("请先登录后再收藏", ShadowToast.getTextOfLatestToast());
        a.sendCommentButton.performClick();
        assertEquals("请先登录后再评论", ShadowToast.getTextOfLatestToast());
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // Now signed in, an empty comment box is refused locally with its own toast.
        a.sendCommentButton.performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        try {
            StandInServer.call("POST", "api/test/drop", "{\"path\":\"api/videos/1/like\"}", null);
            a.likeButton.performClick();
            waitForToast("网络连接失败");
            ShadowToast.reset();
            StandInServer.call("POST", "api/test/drop", "{\"path\":\"api/videos/1/comments\"}", null);
            a.commentEdit.setText("x");
            a.sendCommentButton.performClick();
            // The send button stays disabled while the comment request is pending and is enabled
            // again once it fails.
            assertTrue(!a.sendCommentButton.isEnabled());
            waitForToast("网络连接失败");
            assertTrue(a.sendCommentButton.isEnabled());
        } finally {
            StandInServer.call("POST", "api/test/drop", "{}", null);
        }
        // Writing a token the server rejects straight into the app's preferences. Like and comment
        // then report the rejection with two different messages.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .putString("auth_token", "expired").commit();
        a.likeButton.performClick();
        waitForToast("登录已过期，请重新登录");
        a.commentEdit.setText("x");
        a.sendCommentButton.performClick();
        waitForToast("登录已失效，请重新登录");
        assertTrue(a.sendCommentButton.isEnabled());
        // Video id 0 with a p1 path is treated as a product video: every action is refused, and
        // the like button is hidden.
        VideoPlayActivity product = open(0, "/media/p1.mp4").get();
        product.likeButton.performClick();
        assertEquals("商品视频暂不支持点赞", ShadowToast.getTextOfLatestToast());
        product.favoriteButton.performClick();
        assertEquals("商品视频暂不支持收藏", ShadowToast.getTextOfLatestToast());
        product.sendCommentButton.performClick();
        assertEquals("商品视频暂不支持评论", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, product.likeButton.getVisibility());
    }
}
