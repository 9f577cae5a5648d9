/*
 * Opens one conversation (a direct chat, a group chat or a platform service chat) chosen from
 * intent extras, binds its views, then starts a background task and a socket connection through
 * the chat repository. Messages live in one list that backs the adapter, and upsertMessage keeps
 * that list, the adapter and the scroll position in step. onCreate must finish before
 * upsertMessage runs, since it creates both the adapter and the list view. onDestroy tears down
 * the socket and stops the single-thread executor.
 */
package com.zenmerix.theater.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.data.repository.ChatRepository;

import base.BaseActivity;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.ChatClickListener;
import app.chat.MessageAdapter;

import app.task.ActivityTask;

import app.task.TargetTask;

import app.task.ActivityHolder;

public class ChatActivity extends BaseActivity {
    /**
     * Set to 0 in the static block and used as the starting index of upsertMessage's scan.
     */
    public static final int NO_VALUE;
    public ChatRepository chatConnection;
    public MessageAdapter adapter;
    public RecyclerView messageList;
    public EditText messageInput;
    public ImageButton sendButton;
    public ImageView backButton;
    public TextView titleView;
    public ImageButton infoButton;

    public final ArrayList<Message> messages = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so submitted tasks run one at a time in submission order until onDestroy
     * shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public int currentUserId;
    /**
     * Nullable ids: null means the extra was absent or not positive.
     */
    public Integer otherUserId;
    public Integer productId;
    public String productTitle;
    public Integer groupId;
    public boolean isService;

    static {
        NO_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        messageList = findViewById(R.id.recycler_messages);
        messageInput = findViewById(R.id.edit_message);
        sendButton = findViewById(R.id.btn_send);
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.text_chat_title);
        infoButton = findViewById(R.id.btn_chat_info);
        // hasExtra separates an absent extra from a present one, and the next line turns a present
        // value of 0 or less into null, so an extra of -3 ends up null.
        otherUserId = getIntent().hasExtra("chat_other_user_id") ? getIntent().getIntExtra("chat_other_user_id", 0) : null;
        if (otherUserId != null && otherUserId <= 0) otherUserId = null;
        productId = getIntent().hasExtra("chat_product_id") ? getIntent().getIntExtra("chat_product_id", 0) : null;
        if (productId != null && productId <= 0) productId = null;
        productTitle = getIntent().getStringExtra("chat_product_title");
        groupId = getIntent().hasExtra("chat_group_id") ? getIntent().getIntExtra("chat_group_id", 0) : null;
        if (groupId != null && groupId <= 0) groupId = null;
        // Service mode holds if the flag is set or if neither a group id nor an other-user id
        // survived, so an intent carrying only a product id opens a service chat.
        isService = getIntent().getBooleanExtra("chat_is_service", false) || (groupId == null && otherUserId == null);

        AuthRepository authRepository = new AuthRepository();
        // When not logged in the screen finishes before the connection is created, so
        // chatConnection stays null for onDestroy.
        if (!authRepository.preferences.isLoggedIn()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        User currentUser = authRepository.loadUser();
        // With no stored user, currentUserId keeps its default of 0, and that value goes to the
        // adapter.
        if (currentUser != null) currentUserId = currentUser.getId();

        String title = getIntent().getStringExtra("chat_title");
        // A missing or whitespace-only title falls back to a fixed service title.
        titleView.setText((title == null || title.trim().isEmpty()) ? "平台客服" : title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short message list anchored to the bottom.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(messages, currentUserId, new ActivityTask(this, 23));
        messageList.setAdapter(adapter);
        sendButton.setOnClickListener(new ChatClickListener(this, 0));
        backButton.setOnClickListener(new ChatClickListener(this, 1));
        // Hidden when there is neither a group nor another user, which is the service case.
        infoButton.setVisibility(groupId != null || otherUserId != null ? View.VISIBLE : View.GONE);
        infoButton.setOnClickListener(new ChatClickListener(this, 2));
        if (productTitle != null && !productTitle.trim().isEmpty()) {
            String prefill = "你好，我想咨询这个商品：" + productTitle;
            messageInput.setText(prefill);
            // Moves the cursor to the end of the prefilled text so typing continues after it.
            messageInput.setSelection(prefill.length());
        }

        // Must be assigned before the task and connect calls below, which receive this activity.
        chatConnection = new ChatRepository();
        executor.execute(new TargetTask(this, 3));
        chatConnection.connect(new ActivityHolder(this, 16));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (chatConnection != null) {
            // The socket can be null if it was never opened or was already cleared, so every step
            // sits under this check.
            Socket socket = chatConnection.socket;
            if (socket != null) {
                socket.disconnect();
                // Disconnects first, then removes all listeners, then drops the reference so a
                // later teardown skips this block.
                chatConnection.socket.off();
                chatConnection.socket = null;
            }
        }
        // shutdownNow interrupts a running task and discards queued ones.
        executor.shutdownNow();
    }

    // Replaces the message with the same id, otherwise appends it.
    public final void upsertMessage(Message message) {
        // Linear scan by id. With ids [5, 7, 9], an incoming 7 replaces index 1 and notifies a
        // change at 1, while an incoming 11 falls through to the append below.
        for (int i = NO_VALUE; i < messages.size(); i++) {
            if (messages.get(i).getId() == message.getId()) {
                messages.set(i, message);
                adapter.notifyItemChanged(i);
                messageList.smoothScrollToPosition(messages.size() - 1);
                return;
            }
        }
        // The append notifies a one-item insert at the new last index, 3 in the example above.
        // Both branches then scroll to the newest item.
        messages.add(message);
        adapter.notifyItemRangeInserted(messages.size() - 1, 1);
        messageList.smoothScrollToPosition(messages.size() - 1);
    }
}
