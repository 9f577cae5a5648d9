/*
 * Shows friend requests and user search results in two lists, loading each on a fixed pool of two
 * background threads. Each load first takes a token from its own counter (requestCounter or
 * searchCounter), so a later request always carries a higher token than an earlier one of the same
 * kind. Both lists load in onCreate and again on every later onResume, and firstResume skips the
 * reload on the first onResume. showStatus posts text through the main-thread handler, so it can
 * be called off the main thread.
 */
package com.zenmerix.theater.ui.chat;

import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.beta.R;

import app.task.TwoValueTask;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.ChatListAdapter;
import app.chat.ContactsClickListener;
import app.chat.ContactsSearchListener;

import app.ui.UiTask;

import retrofit2.Response;

import app.task.ActivityHolder;

import app.task.LoadTask;

public class ContactsActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Raw lists that back the two adapters. Both adapters share one ActivityHolder and the same
     * mode value, 2.
     */
    public final ArrayList requests = new ArrayList<>();
    public final ArrayList searchResults = new ArrayList<>();

    public EditText searchInput;
    public TextView requestsHeading;
    public TextView statusView;
    public RecyclerView requestsList;
    public ChatListAdapter requestsAdapter;
    public ChatListAdapter resultsAdapter;

    public int requestCounter;
    public int searchCounter;
    public boolean firstResume = true;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Parses the error body as JSON and returns its "error" field, or a fixed default when that
     * field is missing. With no body, or when reading or parsing throws, it returns the status
     * form instead: a 404 with a non-JSON body gives a message ending "(HTTP 404)".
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
        setContentView(R.layout.activity_contacts);

        findViewById(R.id.btn_back).setOnClickListener(new ContactsClickListener(this, 0));
        searchInput = findViewById(R.id.edit_user_search);
        requestsHeading = findViewById(R.id.text_requests_heading);
        statusView = findViewById(R.id.text_contacts_status);
        requestsList = findViewById(R.id.recycler_friend_requests);
        RecyclerView resultsList = findViewById(R.id.recycler_user_results);
        requestsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        ActivityHolder onTask = new ActivityHolder(this, 18);
        requestsAdapter = new ChatListAdapter(requests, onTask, 2);
        resultsAdapter = new ChatListAdapter(searchResults, onTask, 2);
        requestsList.setAdapter(requestsAdapter);
        resultsList.setAdapter(resultsAdapter);
        findViewById(R.id.btn_user_search).setOnClickListener(new ContactsClickListener(this, 1));
        searchInput.setOnEditorActionListener(new ContactsSearchListener(this));
        loadFriendRequests();
        searchUsers();
    }

    public final void loadFriendRequests() {
        // Pre-increment, so the first token is 1 and each call gets the next value.
        int token = ++requestCounter;
        LoadTask task = new LoadTask(this, token, 7);
        executor.execute(task);
    }

    public final void searchUsers() {
        int token = ++searchCounter;
        // A missing input gives an empty keyword, and trimming turns "  ab " into "ab".
        String keyword = searchInput != null ? searchInput.getText().toString().trim() : "";
        // The loading text is set on the calling thread before the task is queued.
        statusView.setText("正在加载...");
        TwoValueTask task = new TwoValueTask(this, keyword, token, 6);
        executor.execute(task);
    }

    public final void showStatus(String message) {
        mainHandler.post(new UiTask(this, 18, message));
    }

    @Override
    public final void onDestroy() {
        // Stops both worker threads before the activity itself is torn down.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onCreate already loaded the lists for the first resume
        if (firstResume) {
            firstResume = false;
            return;
        }
        // Skips the reload when the adapters were never created.
        if (requestsAdapter == null) {
            return;
        }
        loadFriendRequests();
        searchUsers();
    }
}
