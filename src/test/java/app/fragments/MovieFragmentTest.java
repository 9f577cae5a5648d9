/*
 * Robolectric tests of the movie tab against StandInServer. They cover paging and category
 * filters, pull-to-refresh with a forced network failure, the rotating announcement, the ad strip
 * collapsing with finger movement, the ad grid's link types, the free and VIP play paths including
 * buying VIP, and the search dialog with its recommendations and recent history. Login state in
 * shared preferences carries over between tests, so openMovieTab signs in only when no stored
 * login exists.
 */
package app.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Video;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** From the launcher: a stored login forwards to the main screen, where the movie tab is tapped. */
    static MovieFragment openMovieTab() throws Exception {
        // A login stored by an earlier test is reused, so each test does not have to create a new
        // user.
        if (!RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).getBoolean("is_logged_in", false)) {
            StandInServer.loginAs(StandInServer.newUser(), "secret1");
        }
        // The intent that LoginActivity starts on its way to the main screen is captured and used
        // to build MainActivity, so the main screen receives the same extras as in a real launch.
        Intent start = shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.nav_movie).performClick();
        ShadowLooper.idleMainLooper();
        MovieFragment f = main.movieFragment;
        // The tab counts as ready only when it is visible, no load is running and the ad grid
        // holds ten cells.
        StandInServer.waitFor(() -> f.isVisible() && !f.loading && f.adGrid.getChildCount() == 10);
        return f;
    }

    static int total(String query) throws Exception {
        // The query is appended after per_page=20, so callers pass it starting with "&".
        return StandInServer.call("GET", "api/videos?per_page=20" + query, null, null).getInt("total");
    }

    @Test
    public void gridLoadsPagesFiltersByCategoryAndRefreshes() throws Exception {
        MovieFragment f = openMovieTab();
        assertEquals(20, f.videoRecycler.getAdapter().getItemCount());
        // Scrolling to the last of the first 20 rows makes the fragment fetch the next page.
        f.videoRecycler.scrollToPosition(19);
        StandInServer.waitFor(() -> !f.loading && f.videos.size() > 20);
        // Asking for 100 per page is expected to return every video, so the full list can be
        // compared id by id and in order.
        JSONArray all = StandInServer.call("GET", "api/videos?per_page=100", null, null).getJSONArray("videos");
        assertEquals(all.length(), f.videoRecycler.getAdapter().getItemCount());
        for (int i = 0; i < all.length(); i++) {
            assertEquals(all.getJSONObject(i).getInt("id"), ((Video) f.videos.get(i)).getId());
        }
        assertEquals(false, f.hasMore);
        assertEquals(MovieFragment.CATEGORIES.size(), f.categoryLayout.getChildCount());
        TextView hot = (TextView) f.categoryLayout.getChildAt(MovieFragment.CATEGORIES.indexOf("热播"));
        hot.performClick();
        StandInServer.waitFor(() -> !f.loading);
        // The filtered count has to match the server's total for that category, with hasMore false
        // below, so the whole category is loaded.
        assertEquals(total("&category=热播"), f.videoRecycler.getAdapter().getItemCount());
        assertEquals(false, f.hasMore);
        // Clearing the list before refreshing shows that the refresh reloads the current category
        // rather than keeping the old rows.
        f.videos.clear();
        new RefreshCallback(f).onRefresh();
        assertTrue(f.refreshLayout.isRefreshing());
        StandInServer.waitFor(() -> !f.loading);
        assertEquals(total("&category=热播"), f.videoRecycler.getAdapter().getItemCount());
        try {
            // After the videos path is posted to api/test/drop, the refresh fails with the network
            // toast checked below. The finally block posts an empty object to restore the path for
            // later tests.
            StandInServer.call("POST", "api/test/drop", "{\"path\":\"api/videos\"}", null);
            new RefreshCallback(f).onRefresh();
            StandInServer.waitFor(() -> !f.loading);
        } finally {
            StandInServer.call("POST", "api/test/drop", "{}", null);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
        assertEquals(false, f.refreshLayout.isRefreshing());
        f.categoryLayout.getChildAt(0).performClick();
        StandInServer.waitFor(() -> !f.loading && f.videos.size() == 20);
        // A load starts and the category is switched at once. The count must still match the
        // category total, so the earlier load's rows do not end up in the filtered list.
        f.loadVideos(false);
        f.categoryLayout.getChildAt(MovieFragment.CATEGORIES.indexOf("热播")).performClick();
        StandInServer.waitFor(() -> !f.loading);
        assertEquals(total("&category=热播"), f.videoRecycler.getAdapter().getItemCount());
    }

    @Test
    public void announcementRotatesAndAdStripFollowsTheFinger() throws Exception {
        MovieFragment f = openMovieTab();
        assertEquals(MovieFragment.ANNOUNCEMENTS[0], f.announcementView.getText().toString());
        // 3.7 seconds of idle main looper is enough for the announcement to move to its second
        // entry.
        ShadowLooper.idleMainLooper(3700, TimeUnit.MILLISECONDS);
        assertEquals(MovieFragment.ANNOUNCEMENTS[1], f.announcementView.getText().toString());
        long t = SystemClock.uptimeMillis();
        f.videoRecycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        // Dragging up by 300 px collapses the ad strip to zero height. Dragging back down below
        // the start point restores it to 88 dp.
        f.videoRecycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, f.adStrip.getLayoutParams().height);
        f.videoRecycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(f.dpToPx(88), f.adStrip.getLayoutParams().height);
    }

    static Intent nextStarted(MovieFragment f) throws Exception {
        // Launches can follow an asynchronous server reply, so this waits for one before consuming
        // it.
        StandInServer.waitFor(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null);
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    static View cell(MovieFragment f, String label) {
        for (int i = 0; i < f.adGrid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) f.adGrid.getChildAt(i);
            // Each grid cell keeps its label in child 1, and that label is used to find the cell.
            if (label.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no ad " + label);
    }

    @Test
    public void adGridLinksOpenTabsVideosProductsAndPages() throws Exception {
        String admin = StandInServer.loginAs("admin", "admin123");
        // Four ads are added to the movie grid, one for each link type: product, bare host, app
        // tab and missing video.
        for (String link : new String[] {"product:1", "example.com/sale", "stageapp://tab/profile", "video:9999"}) {
            StandInServer.call("POST", "api/ads", new JSONObject().put("title", link).put("image_url", "img/123456.png")
                    .put("link_url", link).put("placement", "movie_grid").toString(), admin);
        }
        MovieFragment f = openMovieTab();
        // The tenth cell keeps its default label, so the grid still holds exactly ten cells.
        assertEquals("广告10", ((TextView) ((ViewGroup) f.adGrid.getChildAt(9)).getChildAt(1)).getText().toString());
        cell(f, "热门推荐").performClick();
        Intent play = nextStarted(f);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("video_id", 0));
        cell(f, "product:1").performClick();
        assertEquals(1, nextStarted(f).getIntExtra("product_id", 0));
        cell(f, "example.com/sale").performClick();
        // A link with no scheme is opened as https.
        assertEquals("https://example.com/sale", nextStarted(f).getDataString());
        cell(f, "video:9999").performClick();
        // Video 9999 does not exist, so a toast is shown instead of a player launch.
        StandInServer.waitFor(() -> ShadowToast.showedToast("影片不存在"));
        cell(f, "stageapp://tab/profile").performClick();
        assertEquals(R.id.nav_profile, ((MainActivity) f.getActivity()).bottomNav.getSelectedItemId());
        cell(f, "商城上新").performClick();
        assertEquals(R.id.nav_shop, ((MainActivity) f.getActivity()).bottomNav.getSelectedItemId());
    }

    /**
     * Scrolling to the tile and idling the looper makes its view holder bound before the tile is
     * looked up.
     */
    static View tile(MovieFragment f, boolean vip) {
        for (int i = 0; i < f.videos.size(); i++) {
            if (((Video) f.videos.get(i)).isVip() == vip) {
                f.videoRecycler.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                return f.videoRecycler.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no tile");
    }

    @Test
    public void freeVideoOpensPlayerAndVipVideoAsksForVip() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        MovieFragment f = openMovieTab();
        tile(f, false).findViewById(R.id.btn_video_share).performClick();
        // Sharing opens a chooser, so the share text is in the wrapped EXTRA_INTENT, and that text
        // contains the title in book-title marks.
        Intent share = nextStarted(f).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("《" + ((TextView) tile(f, false)
                .findViewById(R.id.text_video_title)).getText() + "》"));
        tile(f, false).performClick();
        Intent play = nextStarted(f);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_url").endsWith(".mp4"));
        assertTrue(play.getStringExtra("video_title").length() > 0);
        // A VIP tile first shows a toast while it checks the user's rights, then a dialog offering
        // VIP. The positive button switches to the recharge tab.
        tile(f, true).performClick();
        assertEquals("正在验证播放权限", ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "VIP专享影片".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_recharge, ((MainActivity) f.getActivity()).bottomNav.getSelectedItemId());
        // The test recharges 30 through the alipay channel, marks the order paid, and buys a
        // monthly VIP. After that, the same tile opens the player.
        String order = StandInServer.call("POST", "api/wallet/recharge", "{\"amount\":30,\"channel\":\"alipay\"}", token)
                .getJSONObject("order").getString("order_no");
        StandInServer.call("POST", "api/test/recharges/" + order + "/paid", "{}", null);
        assertEquals(200, StandInServer.call("POST", "api/wallet/vip", "{\"plan\":\"month\"}", token).getInt("status"));
        tile(f, true).performClick();
        assertTrue(nextStarted(f).getStringExtra("video_url").endsWith(".mp4"));
    }

    @Test
    public void searchDialogShowsResultsRecommendationsAndRecentBrowse() throws Exception {
        MovieFragment f = openMovieTab();
        // Recommendations are capped at 8, or at the number of videos if there are fewer.
        int recommendations = Math.min(8, total(""));
        // Round 0 searches and opens a result, which records it as recently browsed. Round 1 opens
        // that same video from the recent list. Both rounds must close the dialog and launch video
        // 2.
        for (int round = 0; round < 2; round++) {
            f.searchButton.performClick();
            ShadowLooper.idleMainLooper();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView results = dialog.findViewById(R.id.recycler_dialog_search_results);
            RecyclerView recent = dialog.findViewById(R.id.recycler_dialog_recent);
            RecyclerView recommended = dialog.findViewById(R.id.recycler_dialog_recommendations);
            StandInServer.waitFor(() -> recommended.getAdapter().getItemCount() == recommendations);
            if (round == 0) {
                assertEquals(0, recent.getAdapter().getItemCount());
                EditText input = dialog.findViewById(R.id.edit_dialog_movie_search);
                // Searching with empty input only shows a toast.
                dialog.findViewById(R.id.btn_dialog_search_action).performClick();
                assertEquals("请输入影片名称", ShadowToast.getTextOfLatestToast());
                input.setText("日落");
                dialog.findViewById(R.id.btn_dialog_search_action).performClick();
                StandInServer.waitFor(() -> results.getAdapter().getItemCount() == 1);
                ShadowLooper.idleMainLooper();
                results.findViewHolderForAdapterPosition(0).itemView.performClick();
            } else {
                ShadowLooper.idleMainLooper();
                assertEquals("海边日落", ((TextView) recent.findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.text_recent_title)).getText().toString());
                recent.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
            assertTrue(!dialog.isShowing());
            assertEquals(2, nextStarted(f).getIntExtra("video_id", 0));
        }
    }
}
