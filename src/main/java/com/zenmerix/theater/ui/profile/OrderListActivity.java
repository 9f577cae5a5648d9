/*
 * Lists the user's orders and reloads them in the background each time the screen resumes. Every
 * reload runs OrderRefreshTask on a single-thread executor tagged with a fresh requestVersion, and
 * onDestroy bumps the version again, stops the executor and drops pending handler messages. Two
 * static helpers open the payment screen for pending orders or the tracking screen for orders that
 * can be tracked, passing the order id.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.google.gson.Gson;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.shop.PaymentActivity;

import app.order.MerchantOrderAdapter;
import app.order.OrderRefreshTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

public class OrderListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public MerchantOrderAdapter orderAdapter;
    public final ArrayList orders = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Gson gson = new Gson();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Incremented on every resume and again on destroy, so a refresh always holds a number at most
     * the current value. Example: two resumes give 1 and 2, then destroy makes it 3.
     */
    public int requestVersion = 0;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        ImageView backBtn = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recycler_orders);

        backBtn.setOnClickListener(v -> finish());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new MerchantOrderAdapter(this, orders, 3);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume follows onCreate, so the adapter is normally set; the check only keeps a
        // refresh from running without one.
        if (orderAdapter != null) {
            final int version = ++requestVersion;
            executor.execute(new OrderRefreshTask(this, version, 0));
        }
    }

    public static void openPaymentIfPending(OrderListActivity activity, Order order) {
        // A null order or one that is not pending does nothing.
        if (order != null && order.isPending()) {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("order_id", order.getId());
            activity.startActivity(intent);
        }
    }

    public static void openTrackingIfShippable(OrderListActivity activity, Order order) {
        // A null order or one without trackable logistics does nothing.
        if (order != null && order.canTrackLogistics()) {
            Intent intent = new Intent(activity, OrderTrackingActivity.class);
            intent.putExtra("order_id", order.getId());
            activity.startActivity(intent);
        }
    }

    public final String parseErrorMessage(Response response, String fallback) {
        try {
            if (response.errorBody() != null) {
                String raw = response.errorBody().string();
                ApiResponse.ErrorResponse error = gson.fromJson(raw, ApiResponse.ErrorResponse.class);
                // Example: {"error":"  "} trims to empty and returns the fallback, as do a missing
                // body, unparsable JSON or a null error field.
                if (error != null && error.getError() != null && !error.getError().trim().isEmpty()) return error.getError();
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    @Override
    public final void onDestroy() {
        // The version is bumped before the executor stops and callbacks are cleared, all ahead of
        // super.onDestroy().
        requestVersion++;
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
