/*
 * Tests the ad publishing screen: an admin fills in a title, a link and an image picked through
 * the system document picker, publishes, and the ad then appears in the app's own popup ad call. A
 * second test checks the local field checks and that a non-admin account is refused. pickAndFill
 * is the shared setup; it answers the picker with a small temporary file so that an upload has
 * real bytes to send.
 */
package com.zenmerix.theater.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.AdsApi;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.Advertisement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManageActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Nothing in the app starts this screen; it is started here with its Intent. */
    static AdManageActivity pickAndFill(String title) throws Exception {
        // Fills the title and the link before picking, so the activity is fully filled once the
        // picker result arrives.
        AdManageActivity a = Robolectric.buildActivity(AdManageActivity.class).setup().get();
        a.titleInput.setText(title);
        ((EditText) a.findViewById(R.id.edit_ad_link)).setText("zenmerix://wallet");
        a.findViewById(R.id.btn_pick_ad_image).performClick();
        // The pick button starts the picker for a result; the test checks that it asks to open an
        // image document.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // nanoTime in the file name keeps repeated runs from reusing one file, and three bytes are
        // enough content for an upload.
        File file = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + "ad.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Uri image = Uri.fromFile(file);
        // Delivers the picked file to the activity as if the picker had returned it with
        // RESULT_OK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        return a;
    }

    @Test
    public void adminPublishesAdSeenByAppsAdCall() throws Exception {
        // Logs in as the admin account, the only role this test expects to be allowed to publish.
        StandInServer.loginAs("admin", "admin123");
        // A title unique to this run, so the ad can be told apart from ads that other tests or
        // runs have published.
        String title = "ad" + System.nanoTime();
        AdManageActivity a = pickAndFill(title);
        a.publishButton.performClick();
        StandInServer.waitFor(a::isFinishing);
        assertEquals("广告已发布", ShadowToast.getTextOfLatestToast());
        Advertisement ad = null;
        // Reads the popup ads through the app's own Retrofit AdsApi, not through
        // StandInServer.call, so the check covers what the app itself would fetch.
        for (Advertisement x : ApiClient.getRetrofit().create(AdsApi.class).fetchAds("popup").execute().body().getAds()) {
            if (title.equals(x.getTitle())) ad = x;
        }
        assertEquals("zenmerix://wallet", ad.getLinkUrl());
        // The image was uploaded, so its URL points under uploads/ rather than at the local file.
        assertTrue(ad.getImageUrl().contains("uploads/"));
    }

    @Test
    public void publishChecksFieldsAndRole() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        AdManageActivity a = Robolectric.buildActivity(AdManageActivity.class).setup().get();
        a.publishButton.performClick();
        // A missing title is shown as an error on the field itself, not as a toast.
        assertEquals("请输入广告标题", a.titleInput.getError().toString());
        a.titleInput.setText("t");
        a.publishButton.performClick();
        assertEquals("请先选择广告图片", ShadowToast.getTextOfLatestToast());

        // A complete form from an ordinary user reaches the server. The refusal re-enables the
        // button, and the screen stays open.
        AdManageActivity b = pickAndFill("t");
        b.publishButton.performClick();
        StandInServer.waitFor(() -> b.publishButton.isEnabled());
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        assertEquals(false, b.isFinishing());
    }
}
