/*
 * Drives the contacts screen against StandInServer from an incoming friend request to an opened
 * chat. A second account sends the signed-in account a request, and the test accepts it from the
 * request list. It then searches that account by username, checks that tapping the result row
 * opens the profile and that its action button opens a chat, and finally checks the status text
 * for a search with no match. Each step waits on the activity's own lists or views, because the
 * screen fills them asynchronously.
 */
package com.zenmerix.theater.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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

import static com.zenmerix.theater.StandInServer.waitFor;
import static com.zenmerix.theater.ui.chat.ChatFixtures.as;
import static com.zenmerix.theater.ui.chat.ChatFixtures.fresh;
import static com.zenmerix.theater.ui.chat.ChatFixtures.id;
import static com.zenmerix.theater.ui.chat.ChatFixtures.row;
import static com.zenmerix.theater.ui.chat.ChatFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void requestIsAcceptedThenSearchedFriendOpensChat() throws Exception {
        // fresh() runs before signIn(), so only me becomes the app's session; other stays a
        // separate account that sends the request with its own token.
        JSONObject other = fresh(), me = signIn();
        as(other, "POST", "api/chat/users/" + id(me) + "/friend-request", new JSONObject().put("message", "add me"));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The screen loads both lists by itself on start: searchResults is already non-empty here,
        // before anything is typed into the search field.
        waitFor(() -> contacts.requests.size() == 1 && !contacts.searchResults.isEmpty());
        assertEquals("好友申请 (1)", contacts.requestsHeading.getText().toString());
        // row() lays the list out first, because without a layout pass the view holder for
        // position 0 would not exist.
        View request = row(contacts.requestsList, 0);
        assertEquals("add me", ((TextView) request.findViewById(R.id.text_social_meta)).getText().toString());
        request.findViewById(R.id.btn_social_action).performClick();
        waitFor(contacts.requests::isEmpty);
        assertEquals("已成为好友", ShadowToast.getTextOfLatestToast());
        // Once requests is empty after the accept, the request list is hidden entirely, not just
        // left with no rows.
        assertEquals(View.GONE, contacts.requestsList.getVisibility());
        String name = other.getJSONObject("user").getString("username");
        contacts.searchInput.setText(name);
        contacts.findViewById(R.id.btn_user_search).performClick();
        waitFor(() -> contacts.searchResults.size() == 1);
        // Tapping the row body opens the user's profile; the row's action button is a separate
        // target with its own intent.
        View found = row(contacts.findViewById(R.id.recycler_user_results), 0);
        found.performClick();
        assertEquals(id(other), shadowOf(contacts).getNextStartedActivity().getIntExtra("profile_user_id", 0));
        Button action = found.findViewById(R.id.btn_social_action);
        // The accept earlier in this test made the two accounts friends, and for that user the
        // action button reads 发消息 and starts ChatActivity.
        assertEquals("发消息", action.getText().toString());
        action.performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(other), chat.getIntExtra("chat_other_user_id", 0));
        // A username the test expects no account to have, so the search returns nothing and
        // statusView shows the empty-result text.
        contacts.searchInput.setText("no-such-user-xyz");
        contacts.findViewById(R.id.btn_user_search).performClick();
        waitFor(() -> "没有找到用户".equals(contacts.statusView.getText().toString()));
    }
}
