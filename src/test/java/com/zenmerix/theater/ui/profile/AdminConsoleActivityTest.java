/*
 * Checks that an admin reaches the admin console from the profile screen and that the console
 * loads its web page with the session token. The profile's ad-manage button starts
 * AdminConsoleActivity, and the test feeds that intent straight into the activity. It then
 * simulates a main-frame load error through the WebView client to check the failure flag, the
 * toast and the reload button.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import app.order.ProfileFragment;
import app.order.ProfileFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminConsoleActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void adminOpensConsolePage() throws Exception {
        // The token returned by loginAs is needed below to check the header the WebView sends.
        String token = StandInServer.loginAs("admin", "admin123");
        ProfileFragment f = ProfileFragmentTest.openProfile();
        // An admin's nickname ends with the " (管理员)" suffix, and the ad-manage button is visible.
        assertTrue(((TextView) f.getView().findViewById(R.id.text_nickname)).getText().toString().endsWith(" (管理员)"));
        assertEquals(View.VISIBLE, f.adManageButton.getVisibility());
        // ProfileFragmentTest.click returns the intent the button started, and it is used
        // unchanged to build the console activity.
        Intent intent = ProfileFragmentTest.click(f, R.id.btn_ad_manage);
        AdminConsoleActivity a = Robolectric.buildActivity(AdminConsoleActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        // start() returns a string that, followed by "admin", is the URL the console loads.
        assertEquals(StandInServer.start() + "admin", web.getLastLoadedUrl());
        // The page is loaded with the session token as a Bearer Authorization header.
        assertEquals("Bearer " + token, web.getLastAdditionalHttpHeaders().get("Authorization"));
        // The same page requested with that token answers with status 200.
        assertEquals(200, StandInServer.call("GET", "admin", null, token).getInt("status"));

        // the page does not load: the screen says so; reload clears the failure
        web.getWebViewClient().onReceivedError(a.webView, new WebResourceRequest() {
            // The request reports the loaded URL as a main-frame GET, so the client treats the
            // error as a failure of the page itself.
            public Uri getUrl() { return Uri.parse(web.getLastLoadedUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, null);
        assertTrue(a.loadFailed);
        assertEquals("管理后台加载失败，请点击刷新", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_reload).performClick();
        assertEquals(false, a.loadFailed);
    }
}
