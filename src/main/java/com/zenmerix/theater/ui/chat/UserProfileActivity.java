/*
 * Shows one user's profile for the id in the intent and binds back, relation and message buttons
 * to one listener class with codes 0 to 2. loadProfile disables both action buttons and queues a
 * load task; updateRelation disables the relation button and queues the given call with its
 * success text. Both use one single-thread executor, so a relation update queued during a load
 * runs after it. This class never re-enables the buttons itself.
 */
package com.zenmerix.theater.ui.chat;

import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import app.task.TwoValueTask;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.User;

import base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.order.ApiCall;
import app.chat.ProfileActionListener;
import app.chat.ProfileLoadTask;

import retrofit2.Response;

public class UserProfileActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public int userId;
    public User user;
    public CircleImageView avatarView;
    public TextView nameView;
    public TextView usernameView;
    public TextView badgeView;
    public TextView metaView;
    public TextView statusView;
    public Button relationButton;
    public Button messageButton;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Reads the error body into a string and returns its JSON "error" field, or a fixed default
     * when the field is absent. With no body, or on any exception, it falls back to the HTTP
     * status form, for example ending "(HTTP 403)".
     */
    public static String extractError(Response response) {
        try {
            if (response.errorBody() != null) {
                String body = response.errorBody().string();
                return new JSONObject(body).optString("error", "请求失败");
            }
        } catch (Exception e) {
            // fall back to the HTTP status below
        }
        return "请求失败 (HTTP " + response.code() + ")";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // A missing extra reads as 0, so a missing or non-positive id closes the screen before any
        // view is bound.
        userId = getIntent().getIntExtra("profile_user_id", 0);
        if (userId <= 0) {
            finish();
            return;
        }
        avatarView = findViewById(R.id.image_profile_avatar);
        nameView = findViewById(R.id.text_profile_name);
        usernameView = findViewById(R.id.text_profile_username);
        badgeView = findViewById(R.id.text_profile_badge);
        metaView = findViewById(R.id.text_profile_meta);
        statusView = findViewById(R.id.text_profile_status);
        relationButton = findViewById(R.id.btn_profile_relation);
        messageButton = findViewById(R.id.btn_profile_message);
        findViewById(R.id.btn_back).setOnClickListener(new ProfileActionListener(this, 0));
        relationButton.setOnClickListener(new ProfileActionListener(this, 1));
        messageButton.setOnClickListener(new ProfileActionListener(this, 2));
        // The first load starts only after all views and listeners are bound.
        loadProfile();
    }

    @Override
    public final void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    public final void loadProfile() {
        statusView.setText("正在加载资料...");
        // Both buttons stay disabled while the load is queued or running, so neither action can
        // fire on stale data.
        relationButton.setEnabled(false);
        messageButton.setEnabled(false);
        ProfileLoadTask task = new ProfileLoadTask(this, 0);
        executor.execute(task);
    }

    public final void updateRelation(ApiCall call, String successMessage) {
        // Disabled before queuing, so repeated taps cannot queue duplicate relation calls.
        relationButton.setEnabled(false);
        TwoValueTask task = new TwoValueTask(this, call, successMessage, 12);
        executor.execute(task);
    }
}
