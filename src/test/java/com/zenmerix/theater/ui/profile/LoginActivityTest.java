package com.zenmerix.theater.ui.profile;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_username)).setText("alice");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("alice123");
        ((Button) activity.findViewById(R.id.btn_login)).performClick();
        StandInServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginForwardsToMainScreen() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(true, activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
