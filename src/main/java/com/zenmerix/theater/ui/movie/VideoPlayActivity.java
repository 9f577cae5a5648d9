/*
 * Plays one video from the launching Intent with ExoPlayer over OkHttp, shows its title,
 * description and view count, and lists its comments. onCreate reads the Intent extras, binds the
 * views, wires click listeners by numeric action code, and normalizes the URL; it then either
 * builds and starts the player or finishes. When videoId is positive it starts background
 * VideoPlayTask threads; a product video (by default any videoId of zero or less) hides like,
 * favorite and comment controls. showTopBar, scheduleControlsHide, applyOrientation,
 * dispatchTouchEvent and onPause share one Handler and one runnable, each cancelling it before
 * reposting so at most one delayed post is pending.
 */
package com.zenmerix.theater.ui.movie;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.IllegalSeekPositionException;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoTimeoutException;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ShuffleOrder;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.model.VideoComment;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.util.LoginPrefs;

import base.BaseActivity;

import network.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.function.IntConsumer;

import okhttp3.OkHttpClient;

import app.chat.MultiActionListener;

import app.fragments.PlaybackErrorListener;
import app.fragments.ReactionTask;
import app.fragments.VideoClickListener;
import app.fragments.VideoPlayTask;

/**
 * 短视频播放页：播放、详情与评论。
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * Shared by the OkHttpDataSource factory built in onCreate, so media requests go through this
     * client.
     */
    public final OkHttpClient httpClient = HttpClientFactory.create();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Gson gson = new Gson();
    /**
     * The same instance is passed to both removeCallbacks and postDelayed; removal matches by
     * identity, so replacing it with a new object per call would leave earlier posts pending.
     */
    public final VideoPlayTask hideControlsRunnable = new VideoPlayTask(this, 0);

    public PlayerView playerView;
    public ExoPlayer player;

    public View playerContainer;
    public View detailsLayout;
    public View commentInputBar;
    public View topBar;
    public TextView viewsText;
    public TextView likeButton;
    public TextView favoriteButton;
    public TextView orientationButton;
    public ImageButton shareButton;
    public TextView detailTitle;
    public TextView descriptionText;
    public TextView commentCountText;
    public LinearLayout commentsLayout;
    public EditText commentEdit;
    public TextView sendCommentButton;

    public String videoUrl;
    public String videoTitle;
    public String videoDescription;
    public int videoId;
    public int userId;
    public boolean isFullscreen = false;
    public boolean isSubmitting = false;
    public boolean isProductVideo = false;
    public boolean isLiked;
    public boolean isFavorited;
    public TextView likesText;

    /**
     * Cancels any pending delayed post and any running fade, reveals the bar, then re-arms the
     * 1800 ms timer through scheduleControlsHide.
     */
    public final void showTopBar() {
        if (topBar == null) return;
        mainHandler.removeCallbacks(hideControlsRunnable);
        topBar.animate().cancel();
        // Alpha is reset to 0 only when the bar was hidden, so tapping while it is already visible
        // fades from its current alpha instead of flickering.
        if (topBar.getVisibility() != View.VISIBLE) {
            topBar.setAlpha(0f);
            topBar.setVisibility(View.VISIBLE);
        }
        // Keeps the bar drawn above the player view.
        topBar.bringToFront();
        if (playerView != null) {
            playerView.showController();
        }
        topBar.animate().alpha(1f).setDuration(120).start();
        scheduleControlsHide();
    }

    /**
     * Rejects product videos and signed-out users with a toast before starting a ReactionTask
     * (mode 1) on a new thread.
     */
    public final void toggleFavorite() {
        if (videoId <= 0) {
            Toast.makeText(this, "商品视频暂不支持收藏", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginPrefs prefs = new LoginPrefs(this, 1);
        if (!prefs.isLoggedIn()) {
            Toast.makeText(this, "请先登录后再收藏", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new ReactionTask(this, prefs, 1)).start();
    }

    public final void toggleFullscreen() {
        // The target comes from the current configuration: in portrait isFullscreen becomes true
        // and landscape is requested; in landscape it becomes false and portrait is requested.
        isFullscreen = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        setRequestedOrientation(isFullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Same guards as toggleFavorite; only the ReactionTask mode differs (0 here).
     */
    public final void toggleLike() {
        if (videoId <= 0) {
            Toast.makeText(this, "商品视频暂不支持点赞", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginPrefs prefs = new LoginPrefs(this, 1);
        if (!prefs.isLoggedIn()) {
            Toast.makeText(this, "请先登录后再点赞", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new ReactionTask(this, prefs, 0)).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // A missing extra gives 0, which the product-video default below treats as a product
        // video.
        videoId = getIntent().getIntExtra("video_id", 0);
        videoUrl = getIntent().getStringExtra("video_url");
        // Falls back to the Intent data URI when no video_url extra is present.
        if (TextUtils.isEmpty(videoUrl) && getIntent().getData() != null) {
            videoUrl = getIntent().getDataString();
        }
        videoTitle = getIntent().getStringExtra("video_title");
        videoDescription = getIntent().getStringExtra("video_description");
        // Defaults to videoId <= 0, so an Intent with no video_id is a product video unless the
        // extra says otherwise.
        isProductVideo = getIntent().getBooleanExtra("is_product_video", videoId <= 0);
        int videoViews = getIntent().getIntExtra("video_views", 0);
        User currentUser = new AuthRepository().loadUser();
        // 0 when no user is stored.
        userId = currentUser != null ? currentUser.getId() : 0;

        playerView = findViewById(R.id.player_view);
        // Matches the 1800 ms delay used by scheduleControlsHide.
        playerView.setControllerShowTimeoutMs(1800);
        playerView.setControllerHideOnTouch(true);
        playerContainer = findViewById(R.id.player_container);
        detailsLayout = findViewById(R.id.layout_video_details);
        commentInputBar = findViewById(R.id.layout_comment_input_bar);
        topBar = findViewById(R.id.layout_video_top_bar);
        ImageView backButton = findViewById(R.id.btn_back);
        TextView playerTitle = findViewById(R.id.text_video_play_title);
        viewsText = findViewById(R.id.text_video_play_views);
        likeButton = findViewById(R.id.btn_like);
        favoriteButton = findViewById(R.id.btn_favorite);
        orientationButton = findViewById(R.id.btn_orientation);
        shareButton = findViewById(R.id.btn_share);
        detailTitle = findViewById(R.id.text_detail_title);
        descriptionText = findViewById(R.id.text_video_description);
        TextView detailShareButton = findViewById(R.id.btn_detail_share);
        commentCountText = findViewById(R.id.text_comment_count);
        commentsLayout = findViewById(R.id.layout_comments);
        commentEdit = findViewById(R.id.edit_comment);
        sendCommentButton = findViewById(R.id.btn_send_comment);
        likesText = findViewById(R.id.text_video_likes);

        playerTitle.setText(videoTitle != null ? videoTitle : "MEE");
        detailTitle.setText(videoTitle != null ? videoTitle : "MEE");
        descriptionText.setText(TextUtils.isEmpty(videoDescription) ? "精彩影片正在播放，喜欢的话可以分享给好友一起观看。" : videoDescription);
        // A count of 0 or less leaves the views label empty.
        viewsText.setText(videoViews > 0 ? formatViewCount(videoViews) : "");
        topBar.bringToFront();
        // Product mode hides the interactive controls; applyOrientation also keeps the comment bar
        // hidden for it in both orientations.
        if (isProductVideo) {
            viewsText.setText("");
            likeButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            commentInputBar.setVisibility(View.GONE);
            if (commentCountText != null) commentCountText.setText("商品视频");
            if (commentsLayout != null) commentsLayout.removeAllViews();
        }

        // VideoClickListener dispatches on the code: 0 back, 1 like, 2 favorite, 3 orientation, 4
        // and 5 the two share buttons, 6 send comment, 7 player container tap.
        backButton.setOnClickListener(new VideoClickListener(this, 0));

        likeButton.setOnClickListener(new VideoClickListener(this, 1));

        favoriteButton.setOnClickListener(new VideoClickListener(this, 2));

        orientationButton.setOnClickListener(new VideoClickListener(this, 3));

        shareButton.setOnClickListener(new VideoClickListener(this, 4));

        detailShareButton.setOnClickListener(new VideoClickListener(this, 5));

        sendCommentButton.setOnClickListener(new VideoClickListener(this, 6));

        playerContainer.setOnClickListener(new VideoClickListener(this, 7));

        // Lays out for the starting orientation before the player exists; it also shows the top
        // bar and arms the hide timer.
        applyOrientation(getResources().getConfiguration().orientation);

        // normalizeVideoUrl returns "" rather than null for missing input, so the empty check
        // below catches both.
        videoUrl = normalizeVideoUrl(videoUrl);
        if (videoUrl == null || videoUrl.trim().isEmpty()) {
            Log.w("VideoPlayActivity", "Missing playable video URL: " + getIntent());
            Toast.makeText(this, "\u89c6\u9891\u5730\u5740\u65e0\u6548", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(httpClient);
            dataSourceFactory.setUserAgent("ZenmeRixTheater/1.0");
            // Wrapping the OkHttp factory in DefaultDataSource lets non-network URIs such as file
            // or content still be read, while http(s) goes through httpClient.
            DefaultDataSource.Factory mediaSourceFactory = new DefaultDataSource.Factory(this, dataSourceFactory);
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(mediaSourceFactory, new DefaultExtractorsFactory());
            player = builder.setMediaSourceFactory(factory).build();
            playerView.setPlayer(player);
            // Playback errors are handled by PlaybackErrorListener.
            player.addListener(new PlaybackErrorListener(this));

            // 设置单个媒体源
            Uri uri = Uri.parse(videoUrl);
            MediaItem.Builder itemBuilder = new MediaItem.Builder();
            itemBuilder.setUri(uri);
            MediaItem mediaItem = itemBuilder.build();
            ImmutableList<MediaItem> mediaItems = ImmutableList.of(mediaItem);
            // The item list is set and play-when-ready enabled before prepare, so playback starts
            // by itself once enough data is buffered.
            player.setMediaItems(mediaItems);
            player.setPlayWhenReady(true);
            player.prepare();
        }

        // Task 4 runs only for a real server id.
        if (videoId > 0) {
            new Thread(new VideoPlayTask(this, 4)).start();
        }

        // Task 2 also requires a non-product video and a bound comment list, since showComments
        // writes into commentsLayout.
        if (!isProductVideo && videoId > 0 && commentsLayout != null) {
            new Thread(new VideoPlayTask(this, 2)).start();
        }

        // Posts the runnable 1800 ms after creation; applyOrientation above had posted it with its
        // own delay, which this replaces.
        scheduleControlsHide();
    }

    // 没有协议头的相对路径补全为站点地址
    private String normalizeVideoUrl(String rawUrl) {
        if (rawUrl == null) return "";
        String url = rawUrl.trim();
        if (url.isEmpty()) return "";
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getScheme())) return url;
        if (url.startsWith("/")) return ApiClient.BASE_URL + url.substring(1);
        if (url.startsWith("uploads/")) return ApiClient.BASE_URL + url;
        return url;
    }

    /**
     * Landscape: the player container fills the parent, details and comment bar are hidden and
     * immersive system UI flags are set. Portrait: the container is 320 dp tall and only
     * LAYOUT_STABLE is set.
     */
    public final void applyOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (orientationButton != null) {
            orientationButton.setText(landscape ? "\u7ad6\u5c4f" : "\u6a2a\u5c4f");
        }
        if (playerView != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        if (playerContainer != null) {
            ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
            params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : dpToPx(320);
            playerContainer.setLayoutParams(params);
        }
        if (detailsLayout != null) {
            detailsLayout.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
        if (commentInputBar != null) {
            // Product videos keep the comment bar hidden in portrait as well.
            commentInputBar.setVisibility(landscape || isProductVideo ? View.GONE : View.VISIBLE);
        }
        if (topBar != null) {
            ViewGroup.LayoutParams params = topBar.getLayoutParams();
            params.height = dpToPx(84);
            topBar.setLayoutParams(params);
        }
        getWindow().getDecorView().setSystemUiVisibility(landscape
                ? android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // showTopBar posts the hide runnable at 1800 ms; the lines below replace that post with
        // the orientation-specific delay.
        showTopBar();
        // 900 ms in landscape, 1800 ms in portrait.
        long delay = landscape ? 900L : 1800L;
        mainHandler.removeCallbacks(hideControlsRunnable);
        mainHandler.postDelayed(hideControlsRunnable, delay);
    }

    /**
     * Removing first keeps a single pending post, so every call restarts the 1800 ms countdown.
     */
    public final void scheduleControlsHide() {
        mainHandler.removeCallbacks(hideControlsRunnable);
        mainHandler.postDelayed(hideControlsRunnable, 1800);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is intercepted; moves, ups and other actions always reach the views.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return super.dispatchTouchEvent(ev);
        // While the bar is hidden, the first tap only reveals it and is consumed, so it cannot
        // trigger a button underneath.
        if (topBar != null && topBar.getVisibility() != android.view.View.VISIBLE) {
            showTopBar();
            return true;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;
        // The top hit band is 64 dp high in landscape and 92 dp in portrait; at density 3 that is
        // 192 px or 276 px. Touches below it go to the views normally.
        int visibleHeightDp = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 64 : 92;
        int visibleHeight = (int) (visibleHeightDp * density);
        if (ev.getY() > visibleHeight) {
            scheduleControlsHide();
            return super.dispatchTouchEvent(ev);
        }
        // Four 48 dp slots run leftwards from the right edge. Example: width 1080 px, density 3
        // gives favorite 936–1080, like 792–936, share 648–792, orientation 504–648; the back
        // region is x 0–180.
        int buttonWidth = (int) (48 * density);
        int favoriteStart = width - buttonWidth;
        int likeStart = favoriteStart - buttonWidth;
        int shareStart = likeStart - buttonWidth;
        int orientationStart = shareStart - buttonWidth;
        // The back region is tested first, so on a very narrow screen it takes precedence over
        // overlapping slots.
        if (ev.getX() >= 0 && ev.getX() <= (int) (60 * density)) {
            finish();
            return true;
        }
        // Requests the opposite orientation and reposts the runnable at 700 ms; the resulting
        // onConfigurationChanged then runs applyOrientation, which reposts it again.
        if (ev.getX() >= orientationStart && ev.getX() < shareStart) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mainHandler.removeCallbacks(hideControlsRunnable);
            mainHandler.postDelayed(hideControlsRunnable, 700);
            return true;
        }
        if (ev.getX() >= shareStart && ev.getX() < likeStart) {
            shareVideo();
            return true;
        }
        // For product videos the like and favorite slots are skipped and the touch falls through
        // to the views.
        if (!isProductVideo && ev.getX() >= likeStart && ev.getX() < favoriteStart) {
            toggleLike();
            scheduleControlsHide();
            return true;
        }
        // Upper bound is inclusive so a touch on the last pixel column still counts.
        if (!isProductVideo && ev.getX() >= favoriteStart && ev.getX() <= width) {
            toggleFavorite();
            scheduleControlsHide();
            return true;
        }
        scheduleControlsHide();
        return super.dispatchTouchEvent(ev);
    }

    public final void shareVideo() {
        // Default link used when no referral code is available.
        String url = "https://theater.example/download/app";
        try {
            User user = new AuthRepository().loadUser();
            // The trimmed referral code is appended only when non-blank; any exception from
            // loading the user is swallowed so sharing still goes ahead with the default link.
            if (user != null && user.getReferralCode() != null && !user.getReferralCode().trim().isEmpty()) {
                url = "https://theater.example/download/app?invite=" + user.getReferralCode().trim();
            }
        } catch (Exception ignored) {
        }
        // A null title falls back to a generic label.
        String text = "我在 MEE 看到《" + (videoTitle != null ? videoTitle : "精彩影片") + "》，下载 App 一起看：" + url;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, "分享影片"));
    }

    /**
     * At 10000 or more the count is shown in units of 10000 with one decimal, e.g. 12345 gives
     * "1.2" plus the suffix; below that the plain integer plus a suffix. String.format uses the
     * default locale, so the decimal separator follows it.
     */
    public static String formatViewCount(int views) {
        if (views >= 10000) {
            return String.format("%.1f万播放", views / 10000.0);
        }
        return views + " \u6b21\u64ad\u653e";
    }

    /**
     * Rebuilds the list from scratch on each call. The header prefers the server total: total 0
     * with 3 comments shows 3, and a null list shows 0 and the placeholder.
     */
    public final void showComments(int total, List<VideoComment> comments) {
        commentsLayout.removeAllViews();
        int displayTotal = total > 0 ? total : (comments == null ? 0 : comments.size());
        commentCountText.setText("评论 " + displayTotal);
        if (comments == null || comments.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无评论，来发第一条吧");
            empty.setTextColor(getResources().getColor(R.color.text_secondary));
            empty.setTextSize(14);
            empty.setGravity(android.view.Gravity.CENTER);
            empty.setPadding(0, dpToPx(26), 0, dpToPx(26));
            commentsLayout.addView(empty, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        // Each row holds a 44 dp avatar glyph and a weighted column with the "ID <userId>
        // <nickname>" line, the content and a timestamp.
        for (VideoComment comment : comments) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, dpToPx(14), 0, dpToPx(14));

            TextView avatar = new TextView(this);
            avatar.setText(getCommentAvatar(comment));
            avatar.setTextColor(getResources().getColor(R.color.primary));
            avatar.setTextSize(17);
            avatar.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            avatar.setGravity(android.view.Gravity.CENTER);
            avatar.setBackgroundResource(R.drawable.bg_comment_avatar);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dpToPx(44), dpToPx(44));
            row.addView(avatar, avatarParams);

            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(dpToPx(12), 0, 0, 0);
            row.addView(content, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView name = new TextView(this);
            name.setText("ID " + comment.getUserId() + "  " + comment.getUserNickname());
            name.setTextColor(getResources().getColor(R.color.text_primary));
            name.setTextSize(14);
            name.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            content.addView(name);

            TextView text = new TextView(this);
            text.setText(comment.getContent());
            text.setTextColor(getResources().getColor(R.color.text_primary));
            text.setTextSize(14);
            text.setLineSpacing(dpToPx(2), 1f);
            text.setPadding(0, dpToPx(5), 0, 0);
            content.addView(text);

            TextView time = new TextView(this);
            String createdAt = comment.getCreatedAt();
            String timeText = "刚刚";
            // For an ISO-style "yyyy-MM-ddTHH:mm..." value, characters 5–15 give "MM-dd HH:mm"
            // once the T is replaced; shorter or null values keep the fallback text.
            if (createdAt != null && createdAt.length() >= 16) {
                try {
                    timeText = createdAt.substring(5, 16).replace('T', ' ');
                } catch (Exception ignored) {
                }
            }
            time.setText(timeText);
            time.setTextColor(getResources().getColor(R.color.text_hint));
            time.setTextSize(12);
            time.setPadding(0, dpToPx(5), 0, 0);
            content.addView(time);
            // Tapping the avatar goes to MultiActionListener with code 6 and this comment.
            avatar.setOnClickListener(new MultiActionListener(this, 6, comment));

            commentsLayout.addView(row);
        }
    }

    /**
     * Keywords in the avatar URL are tested in order and the first match wins, so a URL with both
     * "panda" and "cat" gets the panda glyph; "panda" and "bear" map to the same glyph. Otherwise
     * it uses the nickname's first character, or a fixed glyph when the nickname is empty.
     */
    private String getCommentAvatar(VideoComment comment) {
        String avatarUrl = comment.getUserAvatarUrl();
        if (avatarUrl == null) {
            String nickname = comment.getUserNickname();
            return nickname.isEmpty() ? "友" : nickname.substring(0, 1);
        }
        if (avatarUrl.contains("deer")) return "鹿";
        if (avatarUrl.contains("fox")) return "狐";
        if (avatarUrl.contains("rabbit")) return "兔";
        if (avatarUrl.contains("panda")) return "熊";
        if (avatarUrl.contains("cat")) return "猫";
        if (avatarUrl.contains("bear")) return "熊";
        String nickname = comment.getUserNickname();
        return nickname.isEmpty() ? "友" : nickname.substring(0, 1);
    }

    /**
     * Adding 0.5 before truncating rounds half up: 44 dp at density 2.625 is 115.5 + 0.5 = 116 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        if (player != null) {
            // 释放播放器
            player.release();
            player = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(hideControlsRunnable);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
