/*
 * Shows the user's likes as a three-column grid and starts a raw background thread that runs
 * TwoValueTask for the "/api/likes" path with a LoginPrefs session. The likes list, main-thread
 * handler and OkHttp client are public, and nothing in this class reads them.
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

public class LikesActivity extends BaseActivity {

    /**
     * Assigned in onCreate, so it is null before then.
     */
    public RecyclerView recyclerView;
    
    public final ArrayList likes = new ArrayList<>();

    public static final int DEFAULT_FLAG = 0;

    public final OkHttpClient httpClient = HttpClientFactory.create();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.text_title)).setText("我的喜欢");

        recyclerView = findViewById(R.id.recycler);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new MixedContentAdapter(this, 1));

        // Built on the main thread and handed to the task together with the request path and the
        // value 15.
        LoginPrefs session = new LoginPrefs(this, 1);
        // 从后端要求喜欢列表
        new Thread(new TwoValueTask(this, "/api/likes", session, 15)).start();
    }
}
