/*
 * Walks one profile screen through the friend relation cycle: add, accept from the other side,
 * delete, then start a chat. The session is switched midway with StandInServer.loginAs, so each
 * side sees the relation from its own account. It also checks that an unknown user id shows an
 * error.
 */
package com.zenmerix.theater.ui.chat;

import android.content.Intent;

import com.zenmerix.theater.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.theater.StandInServer.waitFor;
import static com.zenmerix.theater.ui.chat.ChatFixtures.confirm;
import static com.zenmerix.theater.ui.chat.ChatFixtures.fresh;
import static com.zenmerix.theater.ui.chat.ChatFixtures.id;
import static com.zenmerix.theater.ui.chat.ChatFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static UserProfileActivity open(int user) {
        return Robolectric.buildActivity(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserProfileActivity.class).putExtra("profile_user_id", user)).setup().get();
    }

    /**
     * Requires the button to be enabled as well as labelled. Right after a request is sent, the
     * label has already changed while the button is still disabled, and a label check alone would
     * pass too early.
     */
    static void waitRelation(UserProfileActivity profile, String relation) throws Exception {
        waitFor(() -> relation.equals(profile.relationButton.getText().toString()) && profile.relationButton.isEnabled());
    }

    @Test
    public void addAcceptDeleteFriendAndMessage() throws Exception {
        // me is signed in before other is created, so other is only an account and not the
        // session.
        JSONObject me = signIn(), other = fresh();
        UserProfileActivity profile = open(id(other));
        waitRelation(profile, "加好友");
        assertEquals("@" + other.getJSONObject("user").getString("username"), profile.usernameView.getText().toString());
        profile.relationButton.performClick();
        waitFor(() -> "好友申请已发送".equals(profile.relationButton.getText().toString()));
        assertFalse(profile.relationButton.isEnabled());
        // Switches the app's session to other, whose view of me's profile should now offer to
        // accept the pending request.
        StandInServer.loginAs(other.getJSONObject("user").getString("username"), "secret1");
        UserProfileActivity mine = open(id(me));
        waitRelation(mine, "接受好友申请");
        mine.relationButton.performClick();
        waitRelation(mine, "删除好友");
        assertEquals("已成为好友", ShadowToast.getTextOfLatestToast());
        // Deleting a friend asks for confirmation first; confirm(null) presses the positive button
        // with no text.
        mine.relationButton.performClick();
        confirm(null);
        waitRelation(mine, "加好友");
        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        // The message button still starts a chat after the friendship ends, addressed to me's id.
        mine.messageButton.performClick();
        Intent chat = shadowOf(mine).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(me), chat.getIntExtra("chat_other_user_id", 0));
    }

    @Test
    public void unknownUserShowsError() throws Exception {
        signIn();
        // 999999 is an id the test expects no account to have.
        UserProfileActivity profile = open(999999);
        waitFor(() -> "用户不存在".equals(profile.statusView.getText().toString()));
    }
}
