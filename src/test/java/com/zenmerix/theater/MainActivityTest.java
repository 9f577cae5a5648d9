/*
 * Robolectric tests that drive MainActivity against the node server that StandInServer launches
 * once per JVM. Each test first signs in a fresh account by writing the session into
 * "zenmerix_prefs", and only then builds the activity, which reads that session at startup. The
 * tests check tab selection through the "open_tab" extra and through clicks, and that fragment
 * visibility survives recreation and a new intent. They also cover logout, the one-time popup ad
 * and its deep link, and the live chat badge fed by the socket.
 */
package com.zenmerix.theater;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.profile.LoginActivity;
import com.zenmerix.theater.util.AdDialogHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs before any test so every call below targets the same server URL; later start() calls
     * return the cached address.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Passes only if the bottom bar has the expected item selected and every fragment except the
     * given one is hidden.
     */
    private static void assertShown(MainActivity activity, androidx.fragment.app.Fragment shown, int tab) {
        assertEquals(tab, activity.bottomNav.getSelectedItemId());
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(f == shown, !f.isHidden());
        }
    }

    @Test
    public void tabsSwitchSurviveRecreationAndOpenByName() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("open_tab", " Wallet ")).setup();
        assertShown(controller.get(), controller.get().rechargeFragment, R.id.nav_recharge);
        controller.get().findViewById(R.id.nav_movie).performClick();
        // The fragment switch after the click is posted to the main looper, so it must run before
        // visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShown(controller.get(), controller.get().movieFragment, R.id.nav_movie);
        // The fragment count taken before recreation must match after it, so restoring state may
        // not add a second copy of any tab fragment.
        int added = controller.get().getSupportFragmentManager().getFragments().size();
        MainActivity recreated = controller.recreate().get();
        assertEquals(added, recreated.getSupportFragmentManager().getFragments().size());
        assertShown(recreated, recreated.movieFragment, R.id.nav_movie);
        // newIntent reuses the recreated instance, so the lowercase "chat" extra has to be handled
        // on a running activity, not only at creation.
        controller.newIntent(new Intent().putExtra("open_tab", "chat"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShown(recreated, recreated.chatFragment, R.id.nav_chat);
    }

    @Test
    public void logoutFromProfileTabClearsSession() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("open_tab", "profile")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.section_user).getVisibility());
        activity.findViewById(R.id.btn_logout).performClick();
        // Logout must empty the whole preferences file, not just remove the token.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).getAll().isEmpty());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.section_login).getVisibility());
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("com.zenmerix.theater.ui.profile.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupAdShownOnceOpensItsLink() throws Exception {
        // The static flag persists between tests in the same JVM, so it is reset to let this
        // test's first launch show the ad.
        AdDialogHelper.adShown = false;
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // Reads the first popup ad straight from the server to know which title to find and which
        // link to expect.
        JSONObject ad = StandInServer.call("GET", "api/ads?placement=popup", null, null).getJSONArray("ads").getJSONObject(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad is fetched off the main thread, so the test polls until a dialog exists.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> title = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(title, ad.getString("title"), View.FIND_VIEWS_WITH_TEXT);
        ((View) title.get(0).getParent().getParent()).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(ad.getString("link_url"), link.getDataString());
        assertFalse(dialog.isShowing());
        // The ad link must resolve to LoginActivity through the app's own intent filter.
        ResolveInfo target = activity.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        // With a session present, LoginActivity is expected to forward straight to MainActivity on
        // the recharge tab.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("recharge", main.getStringExtra("open_tab"));
        // A second launch gets 500 ms for its background ad fetch, then an idle; the shown-dialog
        // count staying at 1 proves the ad appears once per process.
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void liveMessageBumpsChatBadgeUntilStop() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // The receiver's numeric id is needed to address the message below.
        int myId = StandInServer.call("GET", "api/auth/me", null, token).getJSONObject("user").getInt("id");
        String sender = StandInServer.newUser();
        // The sender logs in only through HTTP, so the app's stored session stays that of the
        // receiver.
        String senderToken = StandInServer.call("POST", "api/auth/login",
                "{\"username\":\"" + sender + "\",\"password\":\"secret1\"}", null).getString("token");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Sending before the socket connects would lose the live event, so the test waits for the
        // connection first.
        StandInServer.waitFor(() -> activity.socketRepository.socket.connected());
        StandInServer.call("POST", "api/chat/messages",
                new JSONObject().put("receiver_id", myId).put("content", "你好，在吗").toString(), senderToken);
        StandInServer.waitFor(() -> activity.bottomNav.getBadge(R.id.nav_chat) != null);
        // One incoming message must give exactly 1 on the chat badge.
        assertEquals(1, activity.bottomNav.getBadge(R.id.nav_chat).getNumber());
        assertEquals("新消息：你好，在吗", ShadowToast.getTextOfLatestToast());
        // Stopping the activity must tear down and drop the socket repository.
        controller.pause().stop();
        assertNull(activity.socketRepository);
    }
}
