/*
 * Robolectric tests for the invite page that the profile tab opens. The main test logs in a new
 * user through StandInServer and fetches that user's referral code. It then registers a second
 * account with the code and opens InviteActivity with the intent the profile button produces. It
 * checks the loaded code, link, QR image, counts, copy and share buttons and one reward claim. The
 * second test stores a bad token after the profile opens, so the page's own load is refused.
 * StandInServer is started once for the class, before any test runs.
 */
package com.zenmerix.theater.ui.profile;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.order.ProfileFragment;
import app.order.ProfileFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Casts without checking, so it suits only views that are TextViews; any other view throws
     * ClassCastException and fails the test.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void invitePageSharesCodeAndClaimsReward() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        String code = StandInServer.call("GET", "api/invite", null, token).getString("referral_code");
        // Registering with the referral code is what brings the invite count to one. The nanoTime
        // parts keep the username and email distinct between tests.
        StandInServer.call("POST", "api/auth/register", new JSONObject().put("username", "inv" + System.nanoTime() % 1000000)
                .put("password", "secret1").put("email", "inv" + System.nanoTime() + "@example.com").put("invite_code", code).toString(), null);
        // The intent comes from clicking the profile's invite button, so the activity starts with
        // whatever extras the profile passes.
        Intent intent = ProfileFragmentTest.click(ProfileFragmentTest.openProfile(), R.id.btn_invite);
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        // The page loads asynchronously, so the later assertions wait on the count text first. The
        // text must report exactly one invited friend.
        StandInServer.waitFor(() -> text(a.inviteCountView).equals("已邀请 1 位好友"));
        assertEquals(code, text(a.referralCodeView));
        assertTrue(text(a.shareLinkView).endsWith("invite=" + code));
        assertNotNull(a.qrCodeView.getDrawable());
        assertEquals(1, a.invitedUsersContainer.getChildCount());
        // Five reward tier rows are expected.
        assertEquals(5, a.tiersContainer.getChildCount());

        // Both copy buttons replace the primary clip, so each check reads item 0 straight after
        // its own click.
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        a.findViewById(R.id.btn_copy_code).performClick();
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("推广码已复制", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_copy_link).performClick();
        assertEquals(text(a.shareLinkView), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.btn_share_qr).performClick();
        // The share button starts a chooser, and the real send intent sits in the chooser's
        // EXTRA_INTENT extra. That inner intent must carry the PNG stream and text containing the
        // code.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // Child 2 of the first tier row is its claim button, which must show the claim label
        // before the tap.
        View claim = ((ViewGroup) a.tiersContainer.getChildAt(0)).getChildAt(2);
        assertEquals("领取", text(claim));
        claim.performClick();
        StandInServer.waitFor(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful claim grants VIP, so the status view becomes visible and shows an expiry
        // text.
        StandInServer.waitFor(() -> a.vipStatusView.getVisibility() == View.VISIBLE);
        assertTrue(text(a.vipStatusView).startsWith("VIP会员，有效期至 "));
        // Reads the first tier row's button again, and it must now show the claimed label.
        assertEquals("已领取", text(((ViewGroup) a.tiersContainer.getChildAt(0)).getChildAt(2)));
    }

    @Test
    public void invitePageShowsServerRefusal() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        ProfileFragment f = ProfileFragmentTest.openProfile();
        // The token is replaced only after openProfile. The profile therefore still sees a login
        // and opens the page, but the page's request carries the stale token and is refused.
        f.getContext().getSharedPreferences("zenmerix_prefs", 0).edit().putString("auth_token", "stale").commit();
        Intent intent = ProfileFragmentTest.click(f, R.id.btn_invite);
        Robolectric.buildActivity(InviteActivity.class, intent).setup();
        StandInServer.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
