/*
 * Exercises the registration screen under Robolectric by filling its package-visible input fields,
 * clicking register, and reading the outcome from the latest toast and the next started activity.
 * submit is the shared step; it treats the register button becoming enabled again as the sign that
 * the request has finished. One test enters through a view intent that carries an invite path. The
 * other walks through local validation and server rejections before a successful sign-up.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.net.Uri;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * The password is always secret1. The invite field is only touched when invite is non-null, so
     * null keeps whatever the activity prefilled, while an empty string clears it.
     */
    private static String submit(RegisterActivity activity, String email, String username, String invite) throws Exception {
        activity.emailInput.setText(email);
        activity.usernameInput.setText(username);
        activity.passwordInput.setText("secret1");
        if (invite != null) {
            activity.inviteCodeInput.setText(invite);
        }
        activity.registerButton.performClick();
        // Relies on the button being disabled while the request runs; polling until it is enabled
        // again is how completion is detected before the toast is read.
        StandInServer.waitFor(activity.registerButton::isEnabled);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerWithInviteLinkOpensMainScreen() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://theater.example/r/alice3"))).setup().get();
        // The last path segment of the view URI becomes the invite code in upper case, so alice3
        // is shown as ALICE3.
        assertEquals("ALICE3", activity.inviteCodeInput.getText().toString());
        // nanoTime modulo 100000000 gives at most eight digits after the prefix and differs
        // between runs. This keeps both the username and the email new on the shared server.
        String name = "inv" + System.nanoTime() % 100000000;
        // Passing null for invite keeps the ALICE3 code taken from the link.
        assertEquals("注册成功", submit(activity, name + "@Example.com", name, null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful registration stores the user as JSON in the zenmerix_prefs preferences
        // under user_json. An inviter_id of 3 is expected for the ALICE3 code.
        JSONObject user = new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("zenmerix_prefs", 0).getString("user_json", "{}"));
        assertEquals(name, user.getString("username"));
        assertEquals(3, user.getInt("inviter_id"));
    }

    @Test
    public void registerChecksFormAndShowsServerErrors() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.emailInput.setText("not-an-email");
        // A malformed email is caught locally: the error is set on the field with no request made,
        // so submit, which waits on the button, is not used here.
        activity.registerButton.performClick();
        assertEquals("请输入正确的邮箱地址", activity.emailInput.getError().toString());
        String name = "reg" + System.nanoTime() % 100000000;
        // The same email is used each time, and only the username and invite change. First a taken
        // username is rejected, then an unknown invite code, and finally an empty invite succeeds.
        assertEquals("用户名已存在", submit(activity, name + "@example.com", "alice", null));
        assertEquals("邀请码无效", submit(activity, name + "@example.com", name, "nope99"));
        assertEquals("注册成功", submit(activity, name + "@example.com", name, ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
