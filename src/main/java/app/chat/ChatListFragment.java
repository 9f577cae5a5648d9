/*
 * Hosts the conversation list: onCreateView builds the views, the AuthRepository and an adapter
 * over the conversations list, and onResume reloads each time the screen returns. Loading checks
 * login on the UI thread, shows a loading message and hands a LoadTask to the two-thread executor.
 * The entry buttons, the friends loader and group creation share that executor and mainHandler.
 * View fields are nulled in onDestroyView, and onDestroy calls shutdownNow, which interrupts
 * running tasks and drops queued ones.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ChatConversation;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.data.repository.ChatRepository;
import com.zenmerix.theater.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.ActivityHolder;
import app.task.LoadTask;

public class ChatListFragment extends Fragment {
    /**
     * Shared by reference with the adapter, so clearing it must be followed by
     * notifyDataSetChanged, as the logged-out branch does.
     */
    public final ArrayList conversations = new ArrayList();
    /**
     * Bumped on every load and passed to the task, so that results from an older load can be
     * told apart.
     */
    public int loadGeneration;
    /**
     * Lets background tasks post work back to the UI thread, where views and toasts may be
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final ChatRepository dataRepository = new ChatRepository();
    public RecyclerView recyclerView;
    public TextView emptyView, titleView;
    public ChatListAdapter adapter;
    public AuthRepository sessionRepository;

    @Override
    public final void onDestroy() {
        this.executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With these null, loadConversations returns early instead of touching views that no
        // longer exist.
        this.recyclerView = null;
        this.emptyView = null;
        this.titleView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Relies on onCreateView having run first, since sessionRepository and adapter are created
        // only there.
        loadConversations();
    }

    public final void openConversation(ChatConversation conversation) {
        // A logged-out user gets a toast and no screen is opened.
        if (!this.sessionRepository.preferences.isLoggedIn()) {
            Toast.makeText(getContext(), "请先登录后联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chat_title", conversation.getTitle());
        intent.putExtra("chat_is_service", conversation.isService());
        // A group with a group id is opened by group id; otherwise the other user's id is passed
        // if present, and if both are missing ChatActivity gets only the title and service flag.
        if (conversation.isGroup() && conversation.getGroupId() != null) {
            intent.putExtra("chat_group_id", conversation.getGroupId());
        } else if (conversation.getOtherUserId() != null) {
            intent.putExtra("chat_other_user_id", conversation.getOtherUserId());
        }
        startActivity(intent);
    }

    public final void loadConversations() {
        if (this.emptyView == null || this.recyclerView == null) {
            return;
        }
        // The generation is bumped before the login check, so the logged-out path also advances
        // it.
        int generation = this.loadGeneration + 1;
        this.loadGeneration = generation;
        if (!this.sessionRepository.preferences.isLoggedIn()) {
            this.conversations.clear();
            this.adapter.notifyDataSetChanged();
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("登录后即可联系平台客服");
            this.titleView.setText("客服消息");
            return;
        }
        // The loading text stays in emptyView and the list stays hidden until the task's result is
        // handled.
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setText("正在加载消息...");
        this.recyclerView.setVisibility(View.GONE);
        this.executor.execute(new LoadTask(this, generation, 6));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_chat, container, false);
        // Must exist before onResume calls loadConversations, which dereferences it.
        this.sessionRepository = new AuthRepository();
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_conversations);
        this.emptyView = (TextView) inflate.findViewById(R.id.text_chat_empty);
        this.titleView = (TextView) inflate.findViewById(R.id.text_chat_section);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ChatListAdapter chatListAdapter = new ChatListAdapter(this.conversations, new ActivityHolder(this, 17), 0);
        this.adapter = chatListAdapter;
        this.recyclerView.setAdapter(chatListAdapter);
        inflate.findViewById(R.id.btn_contacts).setOnClickListener(new ChatEntryClickListener(this, 0));
        inflate.findViewById(R.id.btn_create_group).setOnClickListener(new ChatEntryClickListener(this, 1));
        return inflate;
    }
}
