/*
 * Robolectric tests for the liked-video and favorited-video lists that the profile tab opens. A
 * logged-in user likes one video and favorites another through StandInServer. Each list must then
 * show exactly that one title. The second test covers the profile tab's login check, the
 * empty-list message and a refused session token.
 */
package com.zenmerix.theater.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;

import app.order.ProfileFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LikesAndFavoritesTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns the intent the profile button starts, or null when the tab starts nothing, as it
     * does for a logged-out user.
     */
    static Intent fromProfileTab(int button) {
        return ProfileFragmentTest.click(ProfileFragmentTest.openProfile(), button);
    }

    /**
     * Starts whichever activity the intent names, looked up by class name, so one helper serves
     * both lists.
     */
    static RecyclerView listOf(Intent intent) throws Exception {
        // Clears earlier toasts so that a message from a previous screen cannot satisfy the wait
        // below.
        ShadowToast.reset();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        // A load ends either with rows in the adapter or with a toast, so this one wait covers
        // success, an empty list and failure.
        StandInServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void likedAndFavoritedVideosAreListed() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // Video 2 is liked and video 1 is favorited, so each list holds a different single title.
        StandInServer.call("POST", "api/videos/2/like", "{}", token);
        StandInServer.call("POST", "api/videos/1/favorite", "{}", token);
        RecyclerView likes = listOf(fromProfileTab(R.id.btn_likes));
        assertEquals(1, likes.getAdapter().getItemCount());
        assertEquals("海边日落", ((TextView) likes.getChildAt(0).findViewById(R.id.text_video_title)).getText().toString());
        RecyclerView favorites = listOf(fromProfileTab(R.id.btn_favorites));
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("城市夜景", ((TextView) favorites.getChildAt(0).findViewById(R.id.text_video_title)).getText().toString());
    }

    @Test
    public void listsNeedALoginAndAValidSession() throws Exception {
        // No user is logged in yet, so the button starts no activity and only shows the login
        // prompt.
        assertEquals(null, fromProfileTab(R.id.btn_likes));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        listOf(fromProfileTab(R.id.btn_favorites));
        assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
        // Overwriting the stored token makes the next request fail on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .putString("auth_token", "expired").commit();
        // Opened directly rather than from the profile tab, so the failure comes from the list's
        // own request.
        listOf(new Intent(RuntimeEnvironment.getApplication(), LikesActivity.class));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
