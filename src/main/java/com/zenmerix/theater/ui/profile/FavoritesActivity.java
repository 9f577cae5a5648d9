/*
 * Builds a list screen titled with the favourites label, with a three-column grid backed by
 * MixedContentAdapter. It starts a TwoValueTask on a new thread with the favourites path and the
 * login preferences. That task, the shared OkHttp client and the main-thread handler together
 * carry the request and its result.
 */
package com.zenmerix.theater.ui.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.util.LoginPrefs;

import app.order.MixedContentAdapter;
import app.task.TwoValueTask;

import java.util.ArrayList;

import network.HttpClientFactory;

import okhttp3.OkHttpClient;

/**
 * Shows the user's favourite videos in a three-column grid; the list is requested off the main
 * thread when the screen is created.
 */
public class FavoritesActivity extends BaseActivity {

    public RecyclerView favoritesList;

    public final ArrayList favorites = new ArrayList<>();

    public static final int INITIAL_VALUE = 0;

    /**
     * The client comes from ApiClient, so it is shared with the rest of the app and is not built
     * for each screen.
     */
    public final OkHttpClient httpClient = HttpClientFactory.create();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.text_title)).setText("我的收藏");

        favoritesList = findViewById(R.id.recycler);
        favoritesList.setLayoutManager(new GridLayoutManager(this, 3));
        favoritesList.setAdapter(new MixedContentAdapter(this, 0));

        LoginPrefs session = new LoginPrefs(this, 1);
        // The request runs on a plain thread that is not tied to the activity's lifecycle.
        new Thread(new TwoValueTask(this, "/api/favorites", session, 14)).start();
    }
}
