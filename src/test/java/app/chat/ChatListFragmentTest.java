/*
 * Robolectric tests of the chat tab. They run against a StandInServer started once per class and
 * use ChatFixtures to create users, sign in and act as another user. The tests cover three things:
 * the conversation list updating when a message arrives over the socket, the contacts and
 * new-group entries, and the messages shown when logged out or when the session has expired.
 */
package app.chat;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.ContactsActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenmerix.theater.StandInServer.waitFor;
import static com.zenmerix.theater.ui.chat.ChatFixtures.as;
import static com.zenmerix.theater.ui.chat.ChatFixtures.befriend;
import static com.zenmerix.theater.ui.chat.ChatFixtures.confirm;
import static com.zenmerix.theater.ui.chat.ChatFixtures.pickFirst;
import static com.zenmerix.theater.ui.chat.ChatFixtures.fresh;
import static com.zenmerix.theater.ui.chat.ChatFixtures.id;
import static com.zenmerix.theater.ui.chat.ChatFixtures.row;
import static com.zenmerix.theater.ui.chat.ChatFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static MainActivity chatTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.nav_chat);
        // Idling the main looper lets the tab switch and the fragment transaction finish before
        // the tests read chatFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String next(MainActivity main) {
        // Consumes the next started intent, so each call looks at a different launch.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listRefreshesOnIncomingMessageAndOpensChat() throws Exception {
        JSONObject other = fresh(), me = signIn();
        MainActivity main = chatTab();
        ChatListFragment chats = main.chatFragment;
        // Waiting for the socket to connect before the other user posts makes sure the push is not
        // missed. One conversation is expected before any message is sent.
        waitFor(() -> chats.conversations.size() == 1 && main.socketRepository.socket.connected());
        as(other, "POST", "api/chat/messages", new JSONObject().put("receiver_id", id(me)).put("content", "ping"));
        // The list reaches two rows only when the incoming message arrives and the list reloads,
        // with no manual refresh.
        waitFor(() -> chats.conversations.size() == 2);
        assertEquals(View.VISIBLE, chats.recyclerView.getVisibility());
        View row = row(chats.recyclerView, 1);
        assertEquals("ping", ((TextView) row.findViewById(R.id.text_preview)).getText().toString());
        // Tapping the avatar opens the sender's profile. Tapping the rest of the row opens the
        // chat. Each launch is checked separately.
        row.findViewById(R.id.avatar_container).performClick();
        assertEquals(id(other), shadowOf(main).getNextStartedActivity().getIntExtra("profile_user_id", 0));
        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(other), chat.getIntExtra("chat_other_user_id", 0));
    }

    @Test
    public void contactsAndNewGroupEntries() throws Exception {
        JSONObject friend = fresh(), me = signIn();
        befriend(me, friend);
        MainActivity main = chatTab();
        main.findViewById(R.id.btn_contacts).performClick();
        assertEquals(ContactsActivity.class.getName(), next(main));
        main.findViewById(R.id.btn_create_group).performClick();
        // Selects the first contact, then confirms the dialogs twice, the second time with the
        // group name "Team".
        pickFirst();
        confirm(null);
        confirm("Team");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("Team", chat.getStringExtra("chat_title"));
        int group = chat.getIntExtra("chat_group_id", 0);
        // A member count of two means the group holds the creator and the one picked friend.
        assertEquals(2, as(me, "GET", "api/chat/groups/" + group, null).getJSONObject("group").getInt("member_count"));
    }

    @Test
    public void loggedOutAndExpiredSession() throws Exception {
        signIn();
        MainActivity main = chatTab();
        ChatListFragment chats = main.chatFragment;
        // The first load runs while signed in. The second runs after the preferences are cleared.
        // Shutting down the executor and awaiting it makes sure both loads have finished before
        // the asserts.
        chats.loadConversations();
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit().clear().commit();
        chats.loadConversations();
        chats.executor.shutdown();
        chats.executor.awaitTermination(10, TimeUnit.SECONDS);
        waitFor(() -> true);
        assertEquals("登录后即可联系平台客服", chats.emptyView.getText().toString());
        assertEquals(0, chats.conversations.size());
        main.findViewById(R.id.btn_contacts).performClick();
        // Without a login, the contacts button shows a toast and sends the user to LoginActivity
        // rather than opening contacts.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(main));
        // A token the server will not accept, combined with the logged-in flag, makes a fresh chat
        // tab show the expired-session text.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .putString("auth_token", "expired").putBoolean("is_logged_in", true).commit();
        MainActivity again = chatTab();
        waitFor(() -> "登录状态已失效，请重新登录".equals(again.chatFragment.emptyView.getText().toString()));
    }
}
