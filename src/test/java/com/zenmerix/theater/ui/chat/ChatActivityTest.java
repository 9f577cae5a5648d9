/*
 * Robolectric tests for ChatActivity against the StandInServer node server, using ChatFixtures
 * helpers to create accounts and post messages. They cover a direct chat with history, sending and
 * live receipt, a group chat, a service chat opened from a product page, and failures for a
 * missing session, a bad token and an unknown user. Small helpers build chat intents and message
 * bodies, drive the send button and read the last message. Socket-driven updates are awaited with
 * waitFor, because they arrive on background threads.
 */
package com.zenmerix.theater.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.theater.StandInServer.waitFor;
import static com.zenmerix.theater.ui.chat.ChatFixtures.as;
import static com.zenmerix.theater.ui.chat.ChatFixtures.fresh;
import static com.zenmerix.theater.ui.chat.ChatFixtures.id;
import static com.zenmerix.theater.ui.chat.ChatFixtures.row;
import static com.zenmerix.theater.ui.chat.ChatFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * setup() runs create, start and resume, so the history load and socket connection have begun
     * when this returns.
     */
    static ChatActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * The caller picks the key, "chat_other_user_id" or "chat_group_id", and so chooses a direct
     * or a group chat.
     */
    static Intent chat(String extra, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(extra, id);
    }

    static JSONObject text(int to, String content) throws Exception {
        return new JSONObject().put("receiver_id", to).put("content", content);
    }

    /**
     * Reads the last item of the activity's message list; call it only once a wait has confirmed
     * at least one message, or the index is -1.
     */
    static String last(ChatActivity chat) {
        return chat.messages.get(chat.messages.size() - 1).getContent();
    }

    static void send(ChatActivity chat, String text) {
        chat.messageInput.setText(text);
        chat.sendButton.performClick();
    }

    @Test
    public void directChatLoadsSendsAndReceivesLive() throws Exception {
        JSONObject friend = fresh(), stranger = fresh(), me = signIn();
        // Posted before the chat opens, so the history load should return exactly this one
        // message.
        as(friend, "POST", "api/chat/messages", text(id(me), "hello"));
        ChatActivity chat = open(chat("chat_other_user_id", id(friend)).putExtra("chat_title", "Friend"));
        // Waiting for the socket as well as the history ensures the later live messages are not
        // missed.
        waitFor(() -> chat.adapter.getItemCount() == 1 && chat.chatConnection.socket.connected());
        assertEquals("Friend", chat.titleView.getText().toString());
        send(chat, "hi there");
        waitFor(() -> chat.adapter.getItemCount() == 2);
        assertEquals("hi there", last(chat));
        // A successful send clears the input.
        assertEquals("", chat.messageInput.getText().toString());
        // The stranger's message belongs to another conversation, so the count must reach 3 only
        // through the friend's "live".
        as(stranger, "POST", "api/chat/messages", text(id(me), "another chat"));
        as(friend, "POST", "api/chat/messages", text(id(me), "live"));
        waitFor(() -> chat.adapter.getItemCount() == 3);
        assertEquals("live", last(chat));
        // Row 2 is the friend's live message; tapping its avatar opens that user's profile.
        row(chat.messageList, 2).findViewById(R.id.image_message_avatar).performClick();
        assertEquals(id(friend), shadowOf(chat).getNextStartedActivity().getIntExtra("profile_user_id", 0));
        chat.infoButton.performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(friend), profile.getIntExtra("profile_user_id", 0));
        chat.backButton.performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void groupChatReceivesLiveAndOpensGroupInfo() throws Exception {
        JSONObject owner = fresh(), me = signIn();
        int group = as(owner, "POST", "api/chat/groups", new JSONObject().put("member_ids", new JSONArray().put(id(me))))
                .getJSONObject("group").getInt("id");
        ChatActivity chat = open(chat("chat_group_id", group));
        // Posting before the socket joins could miss the live event.
        waitFor(() -> chat.chatConnection.socket.connected());
        as(owner, "POST", "api/chat/groups/" + group + "/messages", new JSONObject().put("content", "welcome"));
        waitFor(() -> chat.adapter.getItemCount() == 1);
        assertEquals("welcome", last(chat));
        chat.infoButton.performClick();
        assertEquals(group, shadowOf(chat).getNextStartedActivity().getIntExtra("group_info_id", 0));
    }

    @Test
    public void productPageOpensServiceChatWithInquiry() throws Exception {
        JSONObject me = signIn();
        // Product 1 must exist on the server, because its name appears in the expected prefilled
        // and sent texts.
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", 1)).setup().get();
        waitFor(() -> page.product != null);
        page.findViewById(R.id.btn_contact_service).performClick();
        ChatActivity chat = open(shadowOf(page).getNextStartedActivity());
        assertEquals("平台客服", chat.titleView.getText().toString());
        // The service chat hides the info button and pre-fills an inquiry.
        assertEquals(View.GONE, chat.infoButton.getVisibility());
        assertEquals("你好，我想咨询这个商品：电影海报套装", chat.messageInput.getText().toString());
        chat.sendButton.performClick();
        waitFor(() -> chat.adapter.getItemCount() == 1 && chat.chatConnection.socket.connected());
        // The sent bubble shows an inquiry header line, then a newline, then the typed text.
        assertEquals("商品咨询：电影海报套装\n你好，我想咨询这个商品：电影海报套装", ((TextView) row(chat.messageList, 0)
                .findViewById(R.id.text_message_content)).getText().toString());
        // The admin account logs in over HTTP; its reply to this user must appear live in the
        // service chat.
        JSONObject admin = StandInServer.call("POST", "api/auth/login", "{\"username\":\"admin\",\"password\":\"admin123\"}", null);
        as(admin, "POST", "api/chat/messages", text(id(me), "how can I help"));
        waitFor(() -> chat.adapter.getItemCount() == 2);
        assertEquals("how can I help", last(chat));
    }

    @Test
    public void errorPaths() throws Exception {
        // With no stored session the activity must finish at once and ask the user to log in.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit().clear().commit();
        assertTrue(open(chat("chat_other_user_id", 1)).isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A rejected token is expected to surface the server's raw JSON error body as the toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .putString("auth_token", "expired").putBoolean("is_logged_in", true).commit();
        open(chat("chat_other_user_id", 1));
        waitFor(() -> ShadowToast.showedToast("{\"message\":\"invalid token\"}"));
        signIn();
        // Id 999999 is expected not to exist, giving the user-not-found toast.
        ChatActivity chat = open(chat("chat_other_user_id", 999999));
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the later wait can only pass on a new toast.
        ShadowToast.reset();
        // Whitespace-only input is ignored, and the send button stays enabled.
        send(chat, "   ");
        assertTrue(chat.sendButton.isEnabled());
        // A failed send keeps the typed text and adds no message.
        send(chat, "anyone?");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("anyone?", chat.messageInput.getText().toString());
        assertEquals(0, chat.adapter.getItemCount());
    }
}
