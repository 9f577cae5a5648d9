/*
 * Robolectric tests for LoginActivity: a good login, empty-field checks with a wrong password, and
 * forwarding when a session is already stored. submit builds a fresh activity, types both fields
 * and taps the button, then returns while the request may still be running. Callers wait on
 * isFinishing or on the button being re-enabled to know the request has ended. A successful login
 * must save the login flag, the token and the user JSON in the zenmerix_prefs preferences, then
 * start MainActivity.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static LoginActivity submit(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        ((Button) activity.findViewById(R.id.btn_login)).performClick();
        return activity;
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        LoginActivity activity = submit("alice", "alice123");
        // The activity finishes only after the server answers, so this wait marks the end of the
        // login.
        StandInServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0);
        assertTrue(prefs.getBoolean("is_logged_in", false) && prefs.getString("auth_token", null) != null);
        // The stored user JSON must hold the username that was typed.
        assertTrue(prefs.getString("user_json", "").contains("\"username\":\"alice\""));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowMessages() throws Exception {
        // A single space is rejected like an empty username. The error is read straight after the
        // click, with no wait, so it is set synchronously.
        LoginActivity activity = submit(" ", "alice123");
        assertEquals("请输入用户名", activity.usernameInput.getError().toString());
        activity = submit("alice", "");
        assertEquals("请输入密码", activity.passwordInput.getError().toString());
        LoginActivity wrong = submit("alice", "wrong-password");
        // The button stays disabled while the request runs, so its re-enabling marks the failed
        // reply.
        StandInServer.waitFor(wrong.loginButton::isEnabled);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the login screen open.
        assertEquals(false, wrong.isFinishing());
    }

    @Test
    public void storedLoginForwardsToMainScreen() throws Exception {
        // The test expects loginAs to leave a stored session, so the activity forwards during
        // setup without any click.
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // The wallet deep link must become the recharge value of the open_tab extra on the
        // MainActivity intent.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenmerix://wallet"))).setup().get();
        assertEquals(true, activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("recharge", next.getStringExtra("open_tab"));
    }
}
