/*
 * Robolectric tests that drive the profile tab of the main screen against StandInServer. Most
 * tests first set up server-side state through StandInServer calls, such as a new user, a login, a
 * recharge order marked paid or a VIP purchase. They then open the tab through openProfile and
 * check what the fragment shows, which toast or dialog appears and which activity intent it
 * starts. The click helper idles the main looper before it reads the next started activity, so
 * work the click posted has already run. The server is shared by all tests, so each test that
 * needs its own account creates a fresh user.
 */
package app.order;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.profile.FavoritesActivity;
import com.zenmerix.theater.ui.profile.InviteActivity;
import com.zenmerix.theater.ui.profile.LikesActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;
import com.zenmerix.theater.ui.profile.OrderListActivity;
import com.zenmerix.theater.ui.profile.ShippingAddressActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * Starts the server once for the class, before any test builds an activity that talks to it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** From the launcher: the login screen forwards (stored login) or closes (none) to the main screen, then its fifth tab. */
    public static ProfileFragment openProfile() {
        // setup() takes the activity through create, start and resume, so a forward on a stored
        // login has already happened when isFinishing is checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (!login.isFinishing()) {
            // With no stored login the screen stays open; its back button closes it, and in both
            // cases the next started activity is expected to be the main screen.
            login.findViewById(R.id.btn_back).performClick();
        }
        // The intent the login screen started is reused, so MainActivity is built with the same
        // extras it receives in the app.
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.bottomNav.setSelectedItemId(R.id.nav_profile);
        // Idling the main looper runs whatever the tab selection queued on the main thread, so the
        // fragment's view is ready before callers read it.
        shadowOf(Looper.getMainLooper()).idle();
        return main.profileFragment;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    static String text(ProfileFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started no activity; getNextStartedActivity removes the intent
     * it returns, so each started intent is seen by one call only.
     */
    public static Intent click(ProfileFragment f, int id) {
        f.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    @Test
    public void headerIsRefreshedFromServer() throws Exception {
        // A 50 recharge is created and then marked paid through the test endpoint, and a month
        // plan is bought with the coins, all before the app opens.
        String user = StandInServer.newUser();
        String token = StandInServer.loginAs(user, "secret1");
        String no = StandInServer.call("POST", "api/wallet/recharge", "{\"amount\":50,\"channel\":\"alipay\"}", token)
                .getJSONObject("order").getString("order_no");
        StandInServer.call("POST", "api/test/recharges/" + no + "/paid", "{}", null);
        StandInServer.call("POST", "api/wallet/vip", "{\"plan\":\"month\"}", token);
        ProfileFragment f = openProfile();
        assertEquals(View.VISIBLE, f.userSection.getVisibility());
        assertEquals("@" + user, text(f, R.id.text_username));
        // The wallet text is filled from a later server response, so the check waits for it; 20.00
        // is the 50 recharged minus the 30 a month plan costs (the recharge test pays 30 and ends
        // at 0.00).
        StandInServer.waitFor(() -> text(f, R.id.text_wallet_balance).equals("MEE 币余额 20.00"));
        assertEquals("VIP会员", text(f, R.id.text_vip_badge));
        assertTrue(text(f, R.id.text_member_level).startsWith("VIP会员\n至 "));
        // A plain user sees no admin button.
        assertEquals(View.GONE, f.adManageButton.getVisibility());
    }

    @Test
    public void menuEntriesAskForLoginOrOpenTheirScreens() throws Exception {
        ProfileFragment f = openProfile();
        // No login has happened in this test, so the login section is shown.
        assertEquals(View.VISIBLE, f.loginSection.getVisibility());
        // The first seven ids line up by index with the screens array below; avatar_picker and
        // btn_ad_manage are gated too but open no screen.
        int[] gated = {R.id.btn_orders, R.id.btn_cart, R.id.btn_merchant_center, R.id.btn_shipping_address,
                R.id.btn_invite, R.id.btn_favorites, R.id.btn_likes, R.id.avatar_picker, R.id.btn_ad_manage};
        for (int id : gated) {
            // Resetting makes the toast read below the one this click produced, not one left over
            // from the previous id.
            ShadowToast.reset();
            // When logged out, a gated entry starts no activity, so click returns null.
            assertEquals(null, click(f, id));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(LoginActivity.class.getName(), click(f, R.id.btn_login).getComponent().getClassName());

        // As in headerIsRefreshedFromServer, loginAs leaves the app logged in; refreshUserInfo
        // makes the open fragment pick this up without being rebuilt.
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        f.refreshUserInfo();
        Class<?>[] screens = {OrderListActivity.class, CartActivity.class, MerchantCenterActivity.class,
                ShippingAddressActivity.class, InviteActivity.class, FavoritesActivity.class, LikesActivity.class};
        // Pairs screens[i] with gated[i], so only the first seven gated ids are clicked here.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), click(f, gated[i]).getComponent().getClassName());
        }
        // Logged in but without admin rights, the button still starts nothing and shows a
        // different toast.
        assertEquals(null, click(f, R.id.btn_ad_manage));
        assertEquals("需要管理员权限", ShadowToast.getTextOfLatestToast());
        click(f, R.id.btn_about);
        assertEquals("MEE v1.2.15-beta", ShadowToast.getTextOfLatestToast());
        click(f, R.id.btn_logout);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Logging out returns the fragment to its login section.
        assertEquals(View.VISIBLE, f.loginSection.getVisibility());
    }

    @Test
    public void avatarChoiceIsSavedOnServer() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        ProfileFragment f = openProfile();
        click(f, R.id.avatar_picker);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup grid = (ViewGroup) shadowOf(picker).getView();
        // The picker's view is a grid of six avatar tiles.
        assertEquals(6, grid.getChildCount());
        // Tile index 2 is the rabbit avatar, checked below on the server's profile and in the
        // drawable the fragment shows.
        grid.getChildAt(2).performClick();
        StandInServer.waitFor(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("builtin://avatar/rabbit", StandInServer.call("GET", "api/auth/profile", null, token)
                .getJSONObject("user").getString("avatar_url"));
        assertEquals(R.drawable.ic_avatar_rabbit, shadowOf(f.avatarImage.getDrawable()).getCreatedFromResId());

        // the server refuses a session it does not know
        f.getContext().getSharedPreferences("zenmerix_prefs", 0).edit().putString("auth_token", "stale").commit();
        // Writing an auth_token the server never issued makes the next save fail; commit writes
        // synchronously, so this click already sees the new value.
        click(f, R.id.avatar_picker);
        ((ViewGroup) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(0).performClick();
        StandInServer.waitFor(() -> "头像保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckDownloadsAndOpensInstaller() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        ProfileFragment f = openProfile();
        MainActivity main = (MainActivity) f.getActivity();
        // the installed version is the server's latest: up to date
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
        click(f, R.id.btn_check_update);
        // The checking toast shows at once; the result arrives later from the server.
        assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(1);
        click(f, R.id.btn_check_update);
        // getLatestDialog may still be null before the response arrives, hence the null check
        // before the title is read.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "发现新版本".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));

        // installing from the app needs the user's permission first
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without install permission the positive button sends the user to the unknown-sources
        // settings screen instead of downloading.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once the permission is granted, the same dialog's button starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开始下载更新包", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) main.getSystemService("download");
        ShadowDownloadManager sdm = shadowOf(dm);
        // The latest request's id is taken as the request count minus one, matching ids issued
        // from 0 in enqueue order.
        long id = sdm.getRequestCount() - 1;
        DownloadManager.Request request = sdm.getRequest(id);
        // start() is called here only for the base address it returns; the download must come from
        // that server's download/app path.
        assertEquals(StandInServer.start() + "download/app", shadowOf(request).getUri().toString());

        // the download service writes the file and tells the app it is done
        File apk = new File(shadowOf(request).getDestination().getPath());
        // Two bytes are enough for a file to exist at the destination; the test checks the install
        // intent, not the package contents.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K'});
        }
        // The status is set to successful before the broadcast, so the receiver finds a completed
        // download when it looks up this id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // The install intent is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is offered through a content URI from the app's file provider, under its
        // downloads path as app-update.apk.
        assertEquals("content://com.zenmerix.theater.beta.fileprovider/downloads/app-update.apk", install.getData().toString());
    }
}
