/*
 * Shows shipping status and events for one order whose id comes from the launching intent. The
 * load runs as LogisticsLoadTask on a single-thread executor; setLoading shows the progress bar
 * and disables refresh while it runs. Copy and refresh both use TrackingClickListener, told apart
 * by the values 1 and 2. onDestroy stops the executor and clears the main handler's queue.
 */
package com.zenmerix.theater.ui.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.google.android.material.button.MaterialButton;
import com.zenmerix.theater.beta.R;

import app.order.LogisticsLoadTask;
import app.order.MerchantOrderAdapter;
import app.order.TrackingClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderTrackingActivity extends BaseActivity {
    public TextView statusText;
    public TextView summaryText;
    public TextView shippingCompanyText;
    public TextView trackingNumberText;
    public TextView updatedText;
    public TextView emptyText;
    public ImageButton copyButton;
    public MaterialButton refreshButton;
    public ProgressBar progressBar;
    public MerchantOrderAdapter eventAdapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ArrayList events = new ArrayList<>();
    /**
     * Zero when the intent has no "order_id" extra.
     */
    public int orderId;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        // A missing extra yields 0, which the check below treats as invalid.
        orderId = getIntent().getIntExtra("order_id", 0);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        statusText = findViewById(R.id.text_logistics_status);
        summaryText = findViewById(R.id.text_logistics_summary);
        shippingCompanyText = findViewById(R.id.text_shipping_company);
        trackingNumberText = findViewById(R.id.text_tracking_number);
        updatedText = findViewById(R.id.text_logistics_updated);
        emptyText = findViewById(R.id.text_logistics_empty);
        copyButton = findViewById(R.id.btn_copy_tracking);
        refreshButton = findViewById(R.id.btn_refresh_logistics);
        progressBar = findViewById(R.id.progress_logistics);
        RecyclerView recyclerView = findViewById(R.id.recycler_logistics_events);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list size is fixed and item animation is off, so refreshed events are redrawn
        // without animating.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        eventAdapter = new MerchantOrderAdapter(this, events, 4);
        recyclerView.setAdapter(eventAdapter);

        TooltipCompat.setTooltipText(copyButton, "复制运单号");
        copyButton.setOnClickListener(new TrackingClickListener(this, 1));
        refreshButton.setOnClickListener(new TrackingClickListener(this, 2));
        // Any id of 0 or below shows a toast and closes the screen without loading; the listeners
        // bound above are never used in that case.
        if (orderId <= 0) {
            Toast.makeText(this, "订单信息无效", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Loading is switched on before the task is queued, so refresh cannot be pressed
            // during the first load.
            setLoading(true);
            executor.execute(new LogisticsLoadTask(this, 0));
        }
    }

    public final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        refreshButton.setEnabled(!loading);
    }

    public static String trimTimestamp(String value) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(value)) return "";
        // Every 'T' becomes a space, not just a date-time separator, and only the first 16
        // characters are kept. Example: a 20-character value comes back as 16 characters, while a
        // 10-character one is returned whole.
        String text = value.replace('T', ' ');
        return text.length() > 16 ? text.substring(0, 16) : text;
    }

    @Override
    public final void onDestroy() {
        // Interrupts any running load, drops queued ones, then clears posted callbacks so none
        // reach the destroyed views.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
