/*
 * Shows a group's name, announcement, member grid and status for the group id passed in the
 * intent, and binds five clicks (back, invite, leave, name row, announcement row) to one listener
 * class with codes 0 to 4. All loading and saving runs on a single-thread executor, so a load
 * queued from onResume and a save queued from saveGroup run one after another in submission order.
 * Data loads in onResume rather than onCreate, so it refreshes each time the screen comes back to
 * the foreground. showStatus posts text to the main thread.
 */
package com.zenmerix.theater.ui.chat;

import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ChatGroup;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.repository.AuthRepository;

import base.BaseActivity;

import app.chat.GroupSaveTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.order.ApiCall;
import app.chat.ChatListAdapter;
import app.chat.GroupDataLoader;
import app.chat.GroupInfoClickListener;

import app.ui.UiTask;

import retrofit2.Response;

import app.task.ActivityHolder;

public class GroupInfoActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Raw list backing the member grid adapter, which uses mode 1.
     */
    public final ArrayList members = new ArrayList<>();

    public int groupId;
    public TextView memberCountView;
    public TextView groupNameView;
    public TextView announcementView;
    public TextView statusView;
    public ChatListAdapter membersAdapter;
    public ChatGroup group;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Returns the JSON "error" field of the error body, or a fixed default when that field is
     * missing. With no body, or on any read or parse exception, it returns the status form, such
     * as one ending "(HTTP 500)".
     */
    public static String extractError(Response response) {
        try {
            if (response.errorBody() != null) {
                return new JSONObject(response.errorBody().string()).optString("error", "请求失败");
            }
        } catch (Exception e) {
            // fall back to the HTTP status below
        }
        return "请求失败 (HTTP " + response.code() + ")";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);

        // A missing extra reads as 0. A non-positive group id, or no stored user (treated as id
        // 0), closes the screen before any view is bound.
        groupId = getIntent().getIntExtra("group_info_id", 0);
        AuthRepository authRepository = new AuthRepository();
        User user = authRepository.loadUser();
        int currentUserId = user == null ? 0 : user.getId();
        if (groupId <= 0 || currentUserId <= 0) {
            finish();
            return;
        }

        memberCountView = findViewById(R.id.text_group_member_count);
        groupNameView = findViewById(R.id.row_group_name);
        announcementView = findViewById(R.id.row_group_announcement);
        statusView = findViewById(R.id.text_group_status);
        RecyclerView membersList = findViewById(R.id.recycler_group_members);
        // Four members per row.
        membersList.setLayoutManager(new GridLayoutManager(this, 4));
        membersAdapter = new ChatListAdapter(members, new ActivityHolder(this, 19), 1);
        membersList.setAdapter(membersAdapter);
        findViewById(R.id.btn_back).setOnClickListener(new GroupInfoClickListener(this, 0));
        findViewById(R.id.btn_group_invite).setOnClickListener(new GroupInfoClickListener(this, 1));
        findViewById(R.id.btn_group_leave).setOnClickListener(new GroupInfoClickListener(this, 2));
        groupNameView.setOnClickListener(new GroupInfoClickListener(this, 3));
        announcementView.setOnClickListener(new GroupInfoClickListener(this, 4));
    }

    @Override
    public final void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Null only when onCreate finished early, so nothing is loaded for a closed screen.
        if (membersAdapter == null) {
            return;
        }
        // The status is set on the main thread before the load is queued behind any pending save.
        statusView.setText("正在加载...");
        GroupDataLoader task = new GroupDataLoader(this, 0);
        executor.execute(task);
    }

    /**
     * When reload is true the screen closes after a successful save; otherwise the data reloads.
     */
    public final void saveGroup(ApiCall call, String successMessage, boolean reload) {
        // The reload flag is handed to the task unchanged, and the task waits behind any queued
        // load.
        statusView.setText("正在保存...");
        GroupSaveTask task = new GroupSaveTask(this, call, successMessage, reload, 1);
        executor.execute(task);
    }

    public final void showStatus(String message) {
        mainHandler.post(new UiTask(this, 20, message));
    }
}
