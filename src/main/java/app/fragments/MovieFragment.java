/*
 * Runs the movie tab screen. onCreateView wires the two-column video grid, the category chips, the
 * search button, the rotating announcement line and a collapsible ad strip, then starts the first
 * load through refresh. Paging state (page, hasMore, loading, resetPending) is shared by refresh,
 * loadVideos and the background tasks they start. Each background job gets its own single-thread
 * executor. handleAdStripTouch turns finger movement into collapse or expand calls on
 * animateAdStrip. Video taps arrive at playVideo, which either opens the player directly or first
 * hands VIP or URL-less videos to a background task.
 */
package app.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.MultiActionListener;
import app.ui.UiTask;
import com.google.gson.Gson;
import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Video;
import com.zenmerix.theater.data.repository.VideoListFetcher;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;
import com.zenmerix.theater.util.BrowseHistoryItem;
import com.zenmerix.theater.util.RecentBrowseStore;

import app.player.ui.ActionClickListener;
import app.scroll.ScrollDispatch;
import app.task.TargetTask;
import app.task.LoadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 影片 Tab：首页搜索、分类、广告带和影片瀑布流。
 */
public class MovieFragment extends Fragment {

    /**
     * Chip labels in display order. The first entry, 全部, matches the default selectedCategory, and
     * loadVideos and searchVideos send it as a null category.
     */
    public static final List CATEGORIES;

    /**
     * Texts for the announcement line. onCreateView shows the first one and schedules
     * announcementRunnable only when the array is non-empty.
     */
    public static final String[] ANNOUNCEMENTS;

    public RecyclerView videoRecycler;
    public VideoListAdapter videoAdapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout categoryLayout;
    public ImageButton searchButton;
    public TextView announcementView;
    public View adStrip;
    public GridLayout adGrid;
    public ValueAnimator adAnimator;

    /**
     * Backing list for the grid. videoAdapter is given this same list object, so changes made here
     * appear once the adapter is notified.
     */
    public final ArrayList videos = new ArrayList<>();
    public final ArrayList categoryItems = new ArrayList<>();
    /**
     * Next page to request; refresh sets it back to 1.
     */
    public int page = 1;

    /**
     * Set true by loadVideos before it dispatches a fetch. While it stays true, further loadVideos
     * calls return early.
     */
    public boolean loading = false;
    /** A reset asked for while a fetch runs; that fetch's page is then dropped and the reset runs. */
    public boolean resetPending = false;
    public boolean hasMore = true;
    public String selectedCategory = "全部";
    public String searchKeyword = "";

    /**
     * True after animateAdStrip(true), which drives the strip height to 0. animateAdStrip returns
     * early when asked for the state already held, so repeated touch moves start no new animation.
     */
    public boolean adVisible = false;
    public int scrollOffset = 0;

    /**
     * Raw screen Y of the previous touch event, and the signed distance moved since the last
     * collapse or expand; positive means the finger moved up.
     */
    public float lastTouchY = 0f;
    public int scrollAccum = 0;

    public final VideoListFetcher repository = new VideoListFetcher();

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());
    /**
     * Both runnables are removed from mainHandler in onDestroyView, so neither stays queued after
     * the view is gone.
     */
    public final AdTaskRunnable hideAdRunnable =
            new AdTaskRunnable(this, 0);
    public final TargetTask announcementRunnable =
            new TargetTask(this, 11);
    /**
     * Starts at 0, matching ANNOUNCEMENTS[0], which onCreateView shows first.
     */
    public int announcementIndex = 0;

    /**
     * Converts dp to whole pixels, rounding half up. At density 2.75, 20dp gives 55.0 + 0.5 =
     * 55.5, truncated to 55; at density 3, 88dp gives 264.
     */
    public final int dpToPx(int dp) {
        return (int) (dp
                * getResources()
                .getDisplayMetrics().density
                + 0.5f);
    }

    // 按手指滑动方向累计位移，超过阈值时收起或展开广告带
    public final void handleAdStripTouch(MotionEvent event) {
        // After onDestroyView nulls adStrip, touches are ignored.
        if (adStrip == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts a fresh sum from its down position.
                lastTouchY = event.getRawY();
                scrollAccum = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getRawY();
                // dy is the upward movement in pixels since the last event; for example, a move
                // from 900 to 870 gives 30.
                int dy = Math.round(lastTouchY - currentY);
                lastTouchY = currentY;
                if (dy == 0) {
                    return;
                }
                // Upward moves always accumulate. Downward moves accumulate only while the list
                // can still scroll up, that is, while it is not at its top.
                if (videoRecycler.canScrollVertically(-1)
                        || dy >= 0) {
                    scrollAccum += dy;
                    // At density 3 the threshold is 60px. Up moves of 25, 25 and 15 sum to 65, so
                    // the third one resets the sum and calls animateAdStrip(true), which takes the
                    // strip to height 0. An equal pull down on a scrolled list reaches -65 and
                    // calls animateAdStrip(false).
                    int threshold = dpToPx(20);
                    if (scrollAccum > threshold) {
                        scrollAccum = 0;
                        animateAdStrip(true);
                    } else if (scrollAccum < -threshold) {
                        scrollAccum = 0;
                        animateAdStrip(false);
                    }
                } else {
                    // At the list top, a downward pull expands the strip at once instead of
                    // waiting for the threshold.
                    scrollAccum = 0;
                    animateAdStrip(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the sum on lift keeps a half-finished move from counting toward the
                // next gesture.
                scrollAccum = 0;
                break;
        }
    }

    public final void playVideo(Video video) {
        if (video == null || getActivity() == null) {
            return;
        }
        // VIP videos and videos without a usable URL are not opened directly; a URL of only spaces
        // counts as missing after trimming. These cases go to a background task instead.
        if (video.isVip()
                || video.getVideoUrl() == null
                || video.getVideoUrl().trim().isEmpty()) {
            if (getContext() != null) {
                Toast.makeText(getContext(),
                        "正在验证播放权限",
                        Toast.LENGTH_SHORT).show();
            }
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(
                    new UiTask(this, 22, video)
            );
            // shutdown does not cancel the submitted task; the task runs to completion and the
            // thread then ends.
            executor.shutdown();
            return;
        }
        openVideoPlayer(video);
    }

    public final void loadVideos(boolean reset) {
        // A second call while a fetch is running is dropped, not queued. A reset requested by
        // refresh is kept and runs when that fetch ends.
        if (loading) {
            resetPending |= reset;
            return;
        }
        loading = true;

        // 全部 means no filter and an empty keyword means no search; both are sent as null. For
        // example, category 日本 with keyword "" gives (日本, null).
        String category = "全部".equals(selectedCategory)
                ? null : selectedCategory;
        String keyword = searchKeyword.isEmpty()
                ? null : searchKeyword;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new VideoFetchTask(this, category, keyword, reset, 2)
        );
        executor.shutdown();
    }

    public final void openProductDetail(int productId) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                ProductDetailActivity.class);
        // The id travels to the detail screen as the product_id extra.
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    public final boolean handleDeepLink(String link) {
        if (link == null || getActivity() == null) {
            return false;
        }
        // Matching ignores surrounding spaces and letter case, so " Movie " becomes movie.
        String normalized = link.trim().toLowerCase();
        // A link starting with this scheme prefix is not handled here and returns false.
        if (normalized.startsWith("zenmerix://")) {
            return false;
        }
        List tabs = Arrays.asList(
                "shop", "mall", "movie", "video",
                "chat", "message", "recharge", "wallet",
                "vip", "profile", "mine", "user"
        );
        // Only a bare tab name from this list passes; anything else, such as movie/12, returns
        // false.
        if (!tabs.contains(normalized)) {
            return false;
        }
        // The result is whatever the hosting MainActivity's openTab reports; any other host
        // activity gives false.
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity())
                    .openTab(normalized);
        }
        return false;
    }

    public final void openVideoById(int videoId) {
        Toast.makeText(getContext(), "正在打开影片", Toast.LENGTH_SHORT).show();
        // Shows a toast, then hands the id to a LoadTask on a background thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new LoadTask(this, videoId, 8)
        );
        executor.shutdown();
    }

    public final void openVideoPlayer(Video video) {
        if (video == null || getActivity() == null) {
            return;
        }
        Context context = requireContext();
        // Only videos with a positive id are written to recent history. They are typed video,
        // which SearchAdapter's recent mode labels 影片.
        if (context != null && video.getId() > 0) {
            int id = video.getId();
            String title = video.getTitle();
            String coverUrl = video.getCoverUrl();
            RecentBrowseStore.addRecentItem(context,
                    new BrowseHistoryItem("video", id, title, coverUrl));
        }
        Intent intent = new Intent(getActivity(),
                VideoPlayActivity.class);
        // The player receives each field as a separate extra rather than the Video object.
        intent.putExtra("video_id", video.getId());
        intent.putExtra("video_url", video.getVideoUrl());
        intent.putExtra("video_title", video.getTitle());
        intent.putExtra("video_description",
                video.getDescription());
        intent.putExtra("video_cover", video.getCoverUrl());
        intent.putExtra("video_views", video.getViews());
        startActivity(intent);
    }

    public final void refresh(boolean showSpinner) {
        // showSpinner gates both expanding the ad strip and turning on the refresh indicator; the
        // paging reset below happens either way.
        if (showSpinner) {
            animateAdStrip(false);
        }
        scrollOffset = 0;
        scrollAccum = 0;
        // Paging returns to the first page before loadVideos(true) runs.
        page = 1;
        hasMore = true;
        if (showSpinner) {
            refreshLayout.setRefreshing(true);
        }
        // If a load is already running, the reset waits for it and its stale page is dropped.
        loadVideos(true);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_movie, container, false);
        videoRecycler = view.findViewById(R.id.recycler_videos);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        categoryLayout = view.findViewById(
                R.id.layout_video_categories
        );
        searchButton = view.findViewById(R.id.btn_movie_search);
        announcementView = view.findViewById(
                R.id.text_announcement
        );
        adStrip = view.findViewById(R.id.layout_movie_ad_strip);
        adGrid = view.findViewById(R.id.layout_movie_ad_grid);

        if (announcementView != null
                && ANNOUNCEMENTS.length != 0) {
            announcementView.setSelected(true);
            announcementView.setText(ANNOUNCEMENTS[0]);
            // Removing before posting keeps at most one pending announcementRunnable, since
            // mainHandler outlives the view. The first run comes 3.5 s after the view is built.
            mainHandler.removeCallbacks(announcementRunnable);
            mainHandler.postDelayed(
                    announcementRunnable,
                    3500
            );
        }

        videoRecycler.setLayoutManager(
                new GridLayoutManager(getContext(), 2));
        // The adapter holds the videos field itself, so loaded items reach the grid through that
        // shared list. The detail and share taps get separate RefreshCallback instances.
        videoAdapter = new VideoListAdapter(videos,
                new RefreshCallback(this),
                new RefreshCallback(this)
        );
        videoRecycler.setAdapter(videoAdapter);

        // Clearing first keeps the chips from doubling when the view is created again for the same
        // fragment.
        categoryItems.clear();
        categoryItems.addAll(CATEGORIES);
        populateCategories();

        searchButton.setOnClickListener(
                new ActionClickListener(this, 7)
        );
        updateSearchIconTint();

        videoRecycler.addOnItemTouchListener(
                new TouchCallback(this)
        );
        videoRecycler.setOnTouchListener(
                new TouchListener(this, 1)
        );

        refreshLayout.setOnRefreshListener(
                new RefreshCallback(this)
        );

        videoRecycler.addOnScrollListener(
                new ScrollDispatch(this, 1)
        );

        refreshLayout.setRefreshing(true);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new AdTaskRunnable(this, 2)
        );
        executor.shutdown();
        // adVisible starts false, so on a first creation the animateAdStrip(false) inside refresh
        // returns at once. Only the paging reset and the load then take effect.
        refresh(true);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacks(hideAdRunnable);
        mainHandler.removeCallbacks(announcementRunnable);
        // Cancelling stops the animator's update callbacks once the view is gone.
        if (adAnimator != null) {
            adAnimator.cancel();
        }
        // With adStrip null, handleAdStripTouch and animateAdStrip return at once.
        announcementView = null;
        adStrip = null;
    }

    public final void populateCategories() {
        // The chips are rebuilt from scratch, so calling this after selectedCategory changes
        // redraws the highlight.
        categoryLayout.removeAllViews();
        for (Object obj : categoryItems) {
            final String category = (String) obj;
            TextView item = new TextView(requireContext());
            item.setText(category);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setPadding(
                dpToPx(16), 0,
                dpToPx(16), 0);
            // The selected chip gets white text on the primary color; the others get primary text
            // on a transparent background.
            int selectedColor = category.equals(selectedCategory)
                    ? 0xFFFFFFFF
                    : getResources().getColor(
                            R.color.text_primary);
            item.setTextColor(selectedColor);
            item.setBackgroundColor(
                category.equals(selectedCategory)
                    ? getResources().getColor(
                            R.color.primary)
                    : 0x00000000);
            // -2 is LayoutParams.WRAP_CONTENT, so the width fits the label while the height is
            // fixed at 34dp.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(-2,
                            dpToPx(34));
            params.setMarginEnd(dpToPx(8));
            categoryLayout.addView(item, params);
            item.setOnClickListener(
                new MultiActionListener(this, 2, category)
            );
        }
    }

    public final void searchVideos(String keyword,
            SearchAdapter adapter, TextView status) {
        // The status text appears before the background search starts. The keyword is passed as
        // given, while the category follows the same 全部-to-null rule as loadVideos.
        status.setText("搜索中...");
        status.setVisibility(View.VISIBLE);
        String category = "全部".equals(selectedCategory)
                ? null : selectedCategory;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new PaymentRunnable(this,
                        category, keyword,
                        adapter, status)
        );
        executor.shutdown();
    }

    public final void animateAdStrip(boolean visible) {
        if (adStrip == null) {
            return;
        }
        if (adVisible == visible) {
            return;
        }
        adVisible = visible;
        if (adAnimator != null) {
            adAnimator.cancel();
        }

        // The strip is 88dp tall when expanded and 0 when collapsed. true collapses it and false
        // expands it.
        int full = dpToPx(88);
        // A fixed layout height is the start value, so a call made mid-animation starts from
        // whatever height is set now. A negative value such as WRAP_CONTENT starts from the
        // opposite end; collapsing, for example, starts at 88dp.
        int start = adStrip.getLayoutParams().height >= 0
                ? adStrip.getLayoutParams().height
                : (visible ? full : 0);
        int end = visible ? 0 : full;
        // The strip is made visible before animating, so an expand starts from a shown view.
        adStrip.setVisibility(View.VISIBLE);
        adAnimator = ValueAnimator.ofInt(start, end);
        adAnimator.setDuration(180);
        adAnimator.addUpdateListener(
                new AlphaHeightUpdateListener(
                        this,
                        full,
                        0
                )
        );
        adAnimator.start();
    }

    public final void updateSearchIconTint() {
        if (searchButton == null) {
            return;
        }
        // A primary tint marks an active keyword; a null or empty keyword uses the normal text
        // color.
        if (searchKeyword == null
                || searchKeyword.isEmpty()) {
            searchButton.setColorFilter(
                    getResources().getColor(
                            R.color.text_primary));
        } else {
            searchButton.setColorFilter(
                    getResources().getColor(
                            R.color.primary));
        }
    }

    public MovieFragment() {
    }

    static {
        CATEGORIES = Arrays.asList(
                "全部", "新品", "日本", "欧美",
                "国产", "热播", "熟女"
        );
        ANNOUNCEMENTS = new String[] {
                "每日精选短片持续上新，喜欢的影片记得点赞收藏",
                "分享影片给好友，推广收益和人气一起涨",
                "热门自拍视频限时推荐，打开就能继续观看",
                "会员观影福利陆续上线，精彩内容别错过"
        };
    }
}
